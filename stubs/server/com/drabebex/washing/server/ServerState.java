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

    // --- messages, sharing and the points mall ---
    /** 用户一页的消息, 新的在前; 返回的消息即为已读 */
    public synchronized List<Message> readMessages(String mdn, int page, int pageSize) {
        List<Message> mine = newestFirst(messages, m -> m.mdn.equals(mdn));
        int from = Math.max(0, (page - 1) * pageSize);
        List<Message> list = from >= mine.size() ? new ArrayList<Message>()
                : new ArrayList<Message>(mine.subList(from, Math.min(mine.size(), from + pageSize)));
        for (Message m : list) {
            m.read = true;
        }
        return list;
    }

    /** 邀请好友注册的奖励: 邀请人得的积分, 被邀请人得的优惠券 (元) */
    private int inviteIntegral;
    private int inviteTicketAmount;

    public synchronized void setInviteReward(int integral, int ticketAmount) {
        inviteIntegral = integral;
        inviteTicketAmount = ticketAmount;
    }

    public synchronized int inviteIntegral() {
        return inviteIntegral;
    }

    public synchronized int inviteTicketAmount() {
        return inviteTicketAmount;
    }

    /** 积分商城的商品: goodSurplusCount 为库存, exchangeFlyer 为兑换一件所需积分 */
    public static class Goods {
        public int goodsId;
        public String goodsName;
        public int goodsCount;
        public int goodSurplusCount;
        public int exchangeFlyer;
        public double goodsPrice;
    }

    /**
     * 兑换记录: flyerOrderState 0 待发货, 1 已发货, 2 已完成; flyerPointCount 为所付积分 (现金兑换为 0)。
     * 用户和收货人 (transient) 不随记录发给 app。
     */
    public static class Exchange {
        public String flyerExchangeOrderCoder;
        public int flyerOrderState;
        public String flyeGoodsInfo;
        public String flyerOrderDate;
        public int flyerOrderCount;
        public int flyerPointCount;
        public transient String mdn;
        public transient String name;
        public transient String phone;
        public transient String address;
    }

    private final List<Goods> goods = new ArrayList<Goods>();
    private final List<Exchange> exchanges = new ArrayList<Exchange>();
    private int nextExchangeId = 1;

    public synchronized Goods addGoods(String name, int count, int exchangeFlyer, double price) {
        Goods g = new Goods();
        g.goodsId = goods.size() + 1;
        g.goodsName = name;
        g.goodsCount = count;
        g.goodSurplusCount = count;
        g.exchangeFlyer = exchangeFlyer;
        g.goodsPrice = price;
        goods.add(g);
        return g;
    }

    public synchronized List<Goods> goods() {
        return new ArrayList<Goods>(goods);
    }

    /**
     * 用户兑换 number 件商品寄到所给地址: byPoints 时从用户积分扣除 exchangeFlyer*number, 否则货到付款;
     * 减库存并记下兑换记录。成功返回 null, 否则返回失败原因。
     */
    public synchronized String exchange(String mdn, int goodsId, int number, boolean byPoints,
                                        String name, String phone, String address) {
        User user = users.get(mdn);
        Goods g = null;
        for (Goods each : goods) {
            if (each.goodsId == goodsId) {
                g = each;
            }
        }
        if (g == null) {
            return "商品不存在";
        }
        if (address == null || address.isEmpty()) {
            return "请选择收货地址";
        }
        if (number <= 0 || number > g.goodSurplusCount) {
            return "商品库存不足";
        }
        int points = byPoints ? g.exchangeFlyer * number : 0;
        if (points > user.integral) {
            return "积分不足";
        }
        user.integral -= points;
        g.goodSurplusCount -= number;
        Date now = new Date();
        Exchange e = new Exchange();
        e.flyerExchangeOrderCoder = new SimpleDateFormat("yyyyMMddHHmm").format(now) + nextExchangeId++;
        e.mdn = mdn;
        e.flyeGoodsInfo = g.goodsName;
        e.flyerOrderDate = new SimpleDateFormat("yyyy.MM.dd\t\tHH:mm:ss").format(now);
        e.flyerOrderCount = number;
        e.flyerPointCount = points;
        e.name = name;
        e.phone = phone;
        e.address = address;
        exchanges.add(e);
        return null;
    }

    /** 用户的兑换记录, 新的在前 */
    public synchronized List<Exchange> exchanges(String mdn) {
        return newestFirst(exchanges, e -> e.mdn.equals(mdn));
    }

    private static <T> List<T> newestFirst(List<T> all, java.util.function.Predicate<T> wanted) {
        List<T> list = new ArrayList<T>();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (wanted.test(all.get(i))) {
                list.add(all.get(i));
            }
        }
        return list;
    }
}
