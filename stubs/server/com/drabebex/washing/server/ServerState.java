// Stand-in for the laundry backend (not part of the app): the server's state, kept in memory.
// Users, sessions, service regions, banners per district, the version record, orders and messages.
// All methods are synchronized: the HTTP threads and the test thread share one instance.
package com.drabebex.washing.server;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

public class ServerState {

    /** 用户: mdn 即登录账号 */
    public static class User {
        public String mdn;
        public String password;
        public String name = "";
        public String nickname = "";
        public String avatarUrl = "";
        /** 用户所在区 (区级代码) */
        public String cityNo = "";
        public BigDecimal balance = BigDecimal.ZERO;
        public int integral;
        /** 可用优惠券张数 */
        public int ticketNum;
        /** 最近签到日期 yyyy-MM-dd, "" 为从未签到 */
        public String lastSignDate = "";
    }

    /** 服务区域: 省 levels 1, 市 2, 区 3; 代码与 app 的 city 表相同 */
    public static class Area {
        public String no;
        public String areaName;
        public String parentId;
        public String levels;

        public Area(String no, String areaName, String parentId, String levels) {
            this.no = no;
            this.areaName = areaName;
            this.parentId = parentId;
            this.levels = levels;
        }
    }

    public static class Banner {
        public String id;
        public String imageUrl;
        public String webUrl;

        public Banner(String id, String imageUrl, String webUrl) {
            this.id = id;
            this.imageUrl = imageUrl;
            this.webUrl = webUrl;
        }
    }

    public static class Version {
        public String platform;
        public String version;
        public String apkUrl;
        public String remark;
        public String isForcibly;
    }

    /** 订单: state 1001 待付款, 1002-1012 洗衣中, 1013 待评价, 1014 已评价, 1015 已取消 */
    public static class Order {
        public long id;
        public String orderId;
        public String mdn;
        public String state;
        public int itemNum;
        public double receivableAmount;
        public double actualAmount;
        public int isRapid;
        /** yyyy-MM-dd HH:mm:ss */
        public String createDate;
        /** 预约取衣时间 yyyy-MM-dd HH:mm */
        public String takeDate;
    }

    public static class Message {
        public int id;
        public String mdn;
        public String title;
        public String message;
        public String type;
        public String createDate;
        public boolean read;
    }

    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final Map<String, String> sessions = new HashMap<String, String>();
    private final List<Area> serviceCities = new ArrayList<Area>();
    private final Map<String, List<Banner>> banners = new HashMap<String, List<Banner>>();
    private final Map<String, Version> versions = new HashMap<String, Version>();
    private final List<Order> orders = new ArrayList<Order>();
    private final List<Message> messages = new ArrayList<Message>();
    private long nextOrderId = 1001;
    private int nextMessageId = 1;

    public synchronized User addUser(String mdn, String password) {
        User user = new User();
        user.mdn = mdn;
        user.password = password;
        users.put(mdn, user);
        return user;
    }

    /** 账号密码正确时开一个新会话, 返回 sessionId; 否则 null */
    public synchronized String login(String mdn, String password) {
        User user = mdn == null ? null : users.get(mdn);
        if (user == null || !user.password.equals(password)) {
            return null;
        }
        String sessionId = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sessionId, mdn);
        return sessionId;
    }

    /** 会话对应的用户; 未知或空的 sessionId 为 null */
    public synchronized User userBySession(String sessionId) {
        String mdn = sessionId == null ? null : sessions.get(sessionId);
        return mdn == null ? null : users.get(mdn);
    }

    public synchronized void addServiceArea(String no, String areaName, String parentId, String levels) {
        serviceCities.add(new Area(no, areaName, parentId, levels));
    }

    public synchronized List<Area> serviceCities() {
        return new ArrayList<Area>(serviceCities);
    }

    public synchronized void addBanner(String districtNo, String id, String imageUrl, String webUrl) {
        List<Banner> list = banners.get(districtNo);
        if (list == null) {
            list = new ArrayList<Banner>();
            banners.put(districtNo, list);
        }
        list.add(new Banner(id, imageUrl, webUrl));
    }

    /** 该区的轮播图; 没有登记的区为 null */
    public synchronized List<Banner> banners(String districtNo) {
        List<Banner> list = districtNo == null ? null : banners.get(districtNo);
        return list == null ? null : new ArrayList<Banner>(list);
    }

    /** 设置某平台 ("android") 的最新版本记录 */
    public synchronized void setVersion(String platform, int version, String apkUrl, String remark, boolean forcibly) {
        Version v = new Version();
        v.platform = platform;
        v.version = String.valueOf(version);
        v.apkUrl = apkUrl;
        v.remark = remark;
        v.isForcibly = forcibly ? "1" : "0";
        versions.put(platform, v);
    }

    public synchronized Version version(String platform) {
        return platform == null ? null : versions.get(platform);
    }

    /** 为用户加一笔订单, 订单号由日期和序号组成 */
    public synchronized Order addOrder(String mdn, String state, int itemNum, double receivableAmount,
                                       double actualAmount, boolean rapid, Date createDate, String takeDate) {
        Order order = new Order();
        order.id = nextOrderId++;
        order.orderId = new SimpleDateFormat("yyyyMMddHHmmss").format(createDate) + order.id;
        order.mdn = mdn;
        order.state = state;
        order.itemNum = itemNum;
        order.receivableAmount = receivableAmount;
        order.actualAmount = actualAmount;
        order.isRapid = rapid ? 1 : 0;
        order.createDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(createDate);
        order.takeDate = takeDate;
        orders.add(order);
        return order;
    }

    /**
     * 用户某一页的订单, 新的在前, 每页 pageSize 条。
     * tab "1" 待付款 (1001), "2" 洗衣中 (1002-1012), "3" 已完成 (1013-1015)。
     */
    public synchronized List<Order> orders(String mdn, String tab, int page, int pageSize) {
        List<Order> mine = new ArrayList<Order>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order order = orders.get(i);
            int state = Integer.parseInt(order.state);
            boolean inTab = "1".equals(tab) ? state == 1001
                    : "2".equals(tab) ? state >= 1002 && state <= 1012
                    : state >= 1013 && state <= 1015;
            if (order.mdn.equals(mdn) && inTab) {
                mine.add(order);
            }
        }
        int from = Math.max(0, (page - 1) * pageSize);
        return from >= mine.size() ? new ArrayList<Order>()
                : new ArrayList<Order>(mine.subList(from, Math.min(mine.size(), from + pageSize)));
    }

    public synchronized Message addMessage(String mdn, String title, String message, String type, Date createDate) {
        Message m = new Message();
        m.id = nextMessageId++;
        m.mdn = mdn;
        m.title = title;
        m.message = message;
        m.type = type;
        m.createDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(createDate);
        messages.add(m);
        return m;
    }

    public synchronized int unreadCount(String mdn) {
        int n = 0;
        for (Message m : messages) {
            if (m.mdn.equals(mdn) && !m.read) {
                n++;
            }
        }
        return n;
    }

    /** Crash logs the app uploaded (platform, content, versionName, mobile, model, sessionId). */
    public final List<Map<String, String>> crashLogs = new ArrayList<Map<String, String>>();

    public synchronized void addCrashLog(Map<String, String> log) {
        crashLogs.add(log);
    }

    /** Files served outside /api/ (uploaded pictures, pages), by their path such as "/upload/a.jpg". */
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();

    public synchronized void putFile(String path, byte[] content) {
        files.put(path, content);
    }

    public synchronized byte[] file(String path) {
        return files.get(path);
    }

    // --- screens from another version (CCB recharge, store map, order for others, price difference) ---

    /** 建行充值的金额档位: 充 amount 送 largess */
    public static class CcbTier {
        public double amount;
        public double largess;
        public int sort;
    }

    /** 门店 */
    public static class Store {
        public String name;
        public String address;
        public String mdn;
        public double lat;
        public double lng;
    }

    /** 代他人下单: agentMdn 下单并从余额冻结限洗金额 frozen; name、mdn、地区、address 是取衣的人 */
    public static class AgentOrder {
        public String orderId;
        public String agentMdn;
        public String name;
        public String mdn;
        public BigDecimal frozen;
        public String provinceNo;
        public String cityNo;
        public String districtNo;
        public String address;
        public String createDate;
    }

    /** 补差价的微信/支付宝支付单 (payMethod "wx"/"alipay", amount 单位元); 付款未确认前 paid 为 false */
    public static class MakeUpTrade {
        public String tradeNo;
        public String orderId;
        public String mdn;
        public String payMethod;
        public BigDecimal amount;
        public boolean paid;
    }

    private final List<CcbTier> ccbTiers = new ArrayList<CcbTier>();
    private final List<Store> stores = new ArrayList<Store>();
    private final List<AgentOrder> agentOrders = new ArrayList<AgentOrder>();
    /** 订单号 (Order.orderId) -> 应补差价 */
    private final Map<String, BigDecimal> makeUpDue = new HashMap<String, BigDecimal>();
    private final List<MakeUpTrade> makeUpTrades = new ArrayList<MakeUpTrade>();
    private int nextAgentOrder = 1;
    private int nextMakeUpTrade = 1;

    public synchronized void addCcbTier(double amount, double largess) {
        CcbTier tier = new CcbTier();
        tier.amount = amount;
        tier.largess = largess;
        tier.sort = ccbTiers.size() + 1;
        ccbTiers.add(tier);
    }

    public synchronized List<CcbTier> ccbTiers() {
        return new ArrayList<CcbTier>(ccbTiers);
    }

    public synchronized void addStore(String name, String address, String mdn, double lat, double lng) {
        Store store = new Store();
        store.name = name;
        store.address = address;
        store.mdn = mdn;
        store.lat = lat;
        store.lng = lng;
        stores.add(store);
    }

    /** 离 (lat, lng) 不到 km 公里的门店, 近的在前 */
    public synchronized List<Store> storesAround(final double lat, final double lng, double km) {
        List<Store> near = new ArrayList<Store>();
        for (Store store : stores) {
            if (distanceKm(lat, lng, store.lat, store.lng) < km) {
                near.add(store);
            }
        }
        near.sort((a, b) -> Double.compare(distanceKm(lat, lng, a.lat, a.lng), distanceKm(lat, lng, b.lat, b.lng)));
        return near;
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    private boolean servedDistrict(String districtNo) {
        for (Area area : serviceCities) {
            if (area.no.equals(districtNo) && "3".equals(area.levels)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 代他人下单: 限洗金额 money (整数元, 至少30) 从 agent 的余额冻结。
     * 成功时返回订单, 否则 error[0] 为原因。
     */
    public synchronized AgentOrder placeAgentOrder(User agent, String name, String mdn, String money, String provinceNo,
                                                   String cityNo, String districtNo, String address, String[] error) {
        BigDecimal frozen;
        try {
            frozen = new BigDecimal(Integer.parseInt(money));
        } catch (NumberFormatException e) {
            frozen = null;
        }
        if (name == null || name.trim().isEmpty()) {
            error[0] = "请输入姓名";
        } else if (mdn == null || !mdn.matches("^1\\d{10}$")) {
            error[0] = "请输入正确的手机号";
        } else if (provinceNo == null || cityNo == null || !servedDistrict(districtNo)) {
            error[0] = "该区域暂未开通服务";
        } else if (address == null || address.trim().length() < 2) {
            error[0] = "请输入详细地址";
        } else if (frozen == null || frozen.compareTo(new BigDecimal(30)) < 0) {
            error[0] = "限洗金额不能低于30元";
        } else if (agent.balance.compareTo(frozen) < 0) {
            error[0] = "限洗金额不能高于您的余额";
        } else {
            agent.balance = agent.balance.subtract(frozen);
            AgentOrder order = new AgentOrder();
            Date now = new Date();
            order.orderId = new SimpleDateFormat("yyyyMMddHHmmss").format(now) + "A" + nextAgentOrder++;
            order.agentMdn = agent.mdn;
            order.name = name.trim();
            order.mdn = mdn;
            order.frozen = frozen;
            order.provinceNo = provinceNo;
            order.cityNo = cityNo;
            order.districtNo = districtNo;
            order.address = address.trim();
            order.createDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now);
            agentOrders.add(order);
            return order;
        }
        return null;
    }

    /** 某人代别人下的单, 先下的在前 */
    public synchronized List<AgentOrder> agentOrders(String agentMdn) {
        return agentOrders.stream().filter(o -> o.agentMdn.equals(agentMdn)).collect(Collectors.toList());
    }

    /** 店里发现订单实价高于已付: 该订单要补 amount 元 (staff) */
    public synchronized void setMakeUpDue(String orderId, BigDecimal amount) {
        makeUpDue.put(orderId, amount);
    }

    /** 订单还要补的差价, 没有时为 null */
    public synchronized BigDecimal makeUpDue(String orderId) {
        return makeUpDue.get(orderId);
    }

    /** 用户 mdn 的订单 orderId 应补的差价正是 amount 元时为 null, 否则为原因 */
    private String checkMakeUp(String mdn, String orderId, BigDecimal amount) {
        boolean mine = false;
        for (Order order : orders) {
            mine |= order.mdn.equals(mdn) && order.orderId.equals(orderId);
        }
        BigDecimal due = makeUpDue.get(orderId);
        if (!mine) {
            return "订单不存在";
        } else if (due == null) {
            return "该订单无需补差价";
        } else if (amount == null || amount.compareTo(due) != 0) {
            return "补差价金额不符";
        }
        return null;
    }

    /** 用余额补订单的差价 amount 元: 成功时为 null, 否则为原因 */
    public synchronized String makeUpPay(User user, String orderId, BigDecimal amount) {
        String error = checkMakeUp(user.mdn, orderId, amount);
        if (error == null && user.balance.compareTo(amount) < 0) {
            error = "余额不足，请选择其他支付方式";
        }
        if (error == null) {
            user.balance = user.balance.subtract(amount);
            makeUpDue.remove(orderId);
        }
        return error;
    }

    /** 为订单的差价开一张微信/支付宝支付单 (未支付): 成功时返回它, 否则 error[0] 为原因 */
    public synchronized MakeUpTrade openMakeUpTrade(User user, String orderId, BigDecimal amount, String payMethod, String[] error) {
        error[0] = checkMakeUp(user.mdn, orderId, amount);
        if (error[0] != null) {
            return null;
        }
        MakeUpTrade trade = new MakeUpTrade();
        trade.tradeNo = "M" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + nextMakeUpTrade++;
        trade.orderId = orderId;
        trade.mdn = user.mdn;
        trade.payMethod = payMethod;
        trade.amount = amount;
        makeUpTrades.add(trade);
        return trade;
    }

    /** 订单的补差价支付单, 先开的在前 */
    public synchronized List<MakeUpTrade> makeUpTrades(String orderId) {
        return makeUpTrades.stream().filter(t -> t.orderId.equals(orderId)).collect(Collectors.toList());
    }
}
