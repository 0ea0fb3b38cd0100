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
        /** 收货人、电话与地址 (显示用的整段文字) */
        public String name = "";
        public String receiverMdn = "";
        public String address = "";
        public double activityAmount;
        public double ticketAmount;
        public int postAmount;
        public String payDate = "";
        public int changeDateTimes;
        public final List<OrderItem> items = new ArrayList<OrderItem>();
        /** 状态记录, 新的在前 */
        public final List<StateEntry> history = new ArrayList<StateEntry>();
        /** 用户删除后不再出现在订单列表 */
        public boolean hidden;
        /** 评价: 洗涤、速度、态度 各 0-5 分 */
        public int washScore, speedScore, attitudeScore;
        /** 开在其中的发票, 0 为尚未开票 */
        public int invoiceId;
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
        order.history.add(0, new StateEntry("1001", order.createDate));
        if (!"1001".equals(state)) {
            order.history.add(0, new StateEntry(state, order.createDate));
        }
        orders.add(order);
        return order;
    }

    /**
     * 用户某一页的订单, 新的在前, 每页 pageSize 条。
     * tab "1" 待付款 (1001), "2" 洗衣中 (1002-1012), "3" 已完成 (1013-1015)。
     */
    public synchronized List<Order> orders(String mdn, String tab, int page, int pageSize) {
        return page(newestFirst(orders, order -> {
            int state = Integer.parseInt(order.state);
            boolean inTab = "1".equals(tab) ? state == 1001
                    : "2".equals(tab) ? state >= 1002 && state <= 1012
                    : state >= 1013 && state <= 1015;
            return order.mdn.equals(mdn) && inTab && !order.hidden;
        }), page, pageSize);
    }

    /** 第 page 页 (从 1 起, 每页 pageSize 条) */
    static <T> List<T> page(List<T> rows, int page, int pageSize) {
        int from = Math.max(0, (page - 1) * pageSize);
        return from >= rows.size() ? new ArrayList<T>() : new ArrayList<T>(rows.subList(from, Math.min(rows.size(), from + pageSize)));
    }

    /** all 中合 test 的, 顺序不变 */
    private static <T> List<T> where(java.util.Collection<T> all, java.util.function.Predicate<T> test) {
        List<T> list = new ArrayList<T>();
        for (T t : all) {
            if (test.test(t)) {
                list.add(t);
            }
        }
        return list;
    }

    /** all 中合 wanted 的, 新的 (后加的) 在前 */
    private static <T> List<T> newestFirst(List<T> all, java.util.function.Predicate<T> wanted) {
        List<T> list = where(all, wanted);
        java.util.Collections.reverse(list);
        return list;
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

    // --- paying an order: coupons, pay passwords, payment from the balance, WeChat and Alipay trades ---

    /** 积分抵扣: 每个积分抵多少元 */
    public static final BigDecimal INTEGRAL_RULE = new BigDecimal("0.01");

    /**
     * 用户的优惠券。ticketType: nolimit 无门槛, enough 满 requirement 元可用, cost 超出 requirement 的部分可用;
     * state: normal 未使用, use 已使用, expired 已过期; channel: activity, regist, 其他为首单赠送。
     */
    public static class Coupon {
        public String id;
        public String mdn;
        public String ticketType;
        public BigDecimal amount;
        public BigDecimal requirement = BigDecimal.ZERO;
        /** yyyy-MM-dd HH:mm:ss */
        public String startDate;
        public String endDate;
        public String channel = "";
        public String state = "normal";
        /** 用这张券付的订单号, 未使用为 "" */
        public String orderId = "";
    }

    /**
     * 向微信 (payMethod "wx") 或支付宝 ("alipay") 付订单 orderId (连同 integral 积分和 ticketId 优惠券) 的一笔支付,
     * 等待对方确认 (confirmTrade); 充值见 wallet (PendingRecharge)。
     */
    public static class Trade {
        public String tradeNo;
        public String payMethod;
        /** 付款的用户 */
        public String payer;
        public String orderId = "";
        /** 元 */
        public BigDecimal amount;
        public int integral;
        public String ticketId = "";
        public boolean paid;
    }

    private final List<Coupon> coupons = new ArrayList<Coupon>();
    private final Map<String, Trade> trades = new LinkedHashMap<String, Trade>();
    private int nextCouponId = 31;
    private int nextTradeNo = 1;

    /** 发给用户一张优惠券 (state normal), 有效期 start 到 end; requirement 为 "" 表示没有门槛 */
    public synchronized Coupon addCoupon(String mdn, String ticketType, String amount, String requirement,
                                         String channel, Date start, Date end) {
        Coupon c = new Coupon();
        c.id = String.valueOf(nextCouponId++);
        c.mdn = mdn;
        c.ticketType = ticketType;
        c.amount = new BigDecimal(amount);
        c.requirement = requirement.isEmpty() ? BigDecimal.ZERO : new BigDecimal(requirement);
        c.channel = channel;
        c.startDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(start);
        c.endDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(end);
        coupons.add(c);
        countTickets(mdn);
        return c;
    }

    /** 用户的全部优惠券, 先发的在前 */
    public synchronized List<Coupon> coupons(String mdn) {
        return where(coupons, c -> c.mdn.equals(mdn));
    }

    /** 现在能用的优惠券: 未使用且在有效期内 */
    public synchronized List<Coupon> usableCoupons(String mdn) {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        List<Coupon> usable = new ArrayList<Coupon>();
        for (Coupon c : coupons(mdn)) {
            if ("normal".equals(c.state) && c.startDate.compareTo(now) <= 0 && c.endDate.compareTo(now) >= 0) {
                usable.add(c);
            }
        }
        return usable;
    }

    /** 用户信息里的可用券张数跟着券走 */
    private void countTickets(String mdn) {
        User u = users.get(mdn);
        if (u != null) {
            u.ticketNum = usableCoupons(mdn).size();
        }
    }

    /** 第三方支付的交易; 未知为 null */
    public synchronized Trade trade(String tradeNo) {
        return trades.get(tradeNo);
    }

    /** 用户发起的第三方支付, 先发起的在前 */
    public synchronized List<Trade> trades(String payer) {
        return where(trades.values(), t -> t.payer.equals(payer));
    }

    /**
     * 检查用户 mdn 用券 ticketId (可为 "")、integral 积分和 paid 元付订单 orderId 是否成立:
     * 订单是他的且待付款, 券能用且满足条件, 积分够, 三者合计等于应付金额 amountDue (差 0.05 元以内; paid 为 null 时不查)。成立为 null, 否则为失败信息。
     */
    public synchronized String orderPaymentError(String mdn, String orderId, String ticketId, int integral, BigDecimal paid) {
        Order order = orderToPay(mdn, orderId);
        if (order == null) {
            return "订单不存在";
        }
        if (!"1001".equals(order.state)) {
            return "订单已支付或已取消";
        }
        BigDecimal due = amountDue(order);
        BigDecimal discount = BigDecimal.ZERO;
        if (!ticketId.isEmpty()) {
            Coupon c = usableCoupon(mdn, ticketId);
            if (c == null) {
                return "优惠券不可用";
            }
            discount = couponDiscount(c, due);
            if (discount == null) {
                return "优惠券不满足使用条件";
            }
        }
        if (integral < 0 || integral > users.get(mdn).integral) {
            return "积分不足";
        }
        BigDecimal total = paid == null ? due : discount.add(INTEGRAL_RULE.multiply(BigDecimal.valueOf(integral))).add(paid);
        if (total.subtract(due).abs().compareTo(new BigDecimal("0.05")) > 0) {
            return "支付金额有误";
        }
        return null;
    }

    /**
     * 余额支付 (order/pay): 验支付密码和余额, 再从余额扣 balancePart 元、扣积分、用掉券, 订单转为已付款 (1002)。
     * 成功为 null, 否则为失败信息。
     */
    public synchronized String payOrderFromBalance(String mdn, String orderId, String ticketId, int integral,
                                                   BigDecimal balancePart, String payPassword) {
        String set = payPasswords.get(mdn);
        if (set == null) {
            return "请先设置支付密码";
        }
        if (!set.equals(payPassword)) {
            return "支付密码错误";
        }
        String error = orderPaymentError(mdn, orderId, ticketId, integral, balancePart);
        if (error != null) {
            return error;
        }
        User u = users.get(mdn);
        if (balancePart.compareTo(u.balance) > 0) {
            return "余额不足";
        }
        u.balance = u.balance.subtract(balancePart);
        addBalanceTrade(mdn, "consume", balancePart.negate(), "account", new Date());
        applyOrderPayment(u, orderToPay(mdn, orderId), ticketId, integral, balancePart);
        return null;
    }

    /** 记下一笔等待微信或支付宝确认的支付 (pay/wxPay, pay/alipay), 返回它 */
    public synchronized Trade addTrade(String payMethod, String payer, String orderId,
                                       BigDecimal amount, int integral, String ticketId) {
        Trade t = new Trade();
        t.tradeNo = "T" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (nextTradeNo++);
        t.payMethod = payMethod;
        t.payer = payer;
        t.orderId = orderId;
        t.amount = amount;
        t.integral = integral;
        t.ticketId = ticketId;
        trades.put(t.tradeNo, t);
        return t;
    }

    /**
     * 微信或支付宝通知服务端支付已成功 (只由测试调用): 付订单, 券、积分同时用掉。
     * 成功为 true; 已确认过或订单已不能付时为 false。
     */
    public synchronized boolean confirmTrade(String tradeNo) {
        Trade t = trades.get(tradeNo);
        if (t == null || t.paid) {
            return false;
        }
        if (orderPaymentError(t.payer, t.orderId, t.ticketId, t.integral, null) != null) {
            return false;
        }
        applyOrderPayment(users.get(t.payer), orderToPay(t.payer, t.orderId), t.ticketId, t.integral, t.amount);
        t.paid = true;
        return true;
    }

    /** 订单应付金额: 应收减去活动优惠 (券和积分另算), 与 app 结算时的金额相同 */
    public static BigDecimal amountDue(Order order) {
        return BigDecimal.valueOf(order.receivableAmount).subtract(BigDecimal.valueOf(order.activityAmount));
    }

    /** 券对应付 pay 元时减免的金额; 不满足使用条件为 null */
    private static BigDecimal couponDiscount(Coupon c, BigDecimal pay) {
        if ("enough".equals(c.ticketType) && c.requirement.compareTo(pay) > 0) {
            return null;
        }
        if ("cost".equals(c.ticketType)) {
            return c.requirement.compareTo(pay) >= 0 ? null : c.amount.min(pay.subtract(c.requirement));
        }
        return c.amount.min(pay);
    }

    private Coupon usableCoupon(String mdn, String id) {
        for (Coupon c : usableCoupons(mdn)) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    /** 用户 mdn 的订单 orderId; 没有为 null */
    private Order orderToPay(String mdn, String orderId) {
        for (Order o : orders) {
            if (o.orderId.equals(orderId) && o.mdn.equals(mdn)) {
                return o;
            }
        }
        return null;
    }

    private void applyOrderPayment(User u, Order order, String ticketId, int integral, BigDecimal paid) {
        if (!ticketId.isEmpty()) {
            Coupon c = usableCoupon(u.mdn, ticketId);
            c.state = "use";
            c.orderId = order.orderId;
            countTickets(u.mdn);
        }
        u.integral -= integral;
        order.actualAmount = paid.doubleValue();
        moveOrder(order, "1002");
        order.payDate = order.history.get(0).createDate;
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
    // --- addresses ---

    /** 收货地址: mdn 是收件人电话; 区域代码与 app 的 city 表相同; isDef 1 为默认 (每个用户至多一个) */
    public static class Address {
        public String id;
        public String name;
        public String mdn;
        public String provinceNo = "";
        public String cityNo = "";
        public String countyNo = "";
        public String address;
        public int isDef;
        public String latitude = "";
        public String longitude = "";
    }

    /** 各用户 (登录账号) 的地址, 按添加顺序 */
    private final Map<String, List<Address>> addresses = new HashMap<String, List<Address>>();
    private int nextAddressId = 1;

    private List<Address> addressesOf(String user) {
        List<Address> list = addresses.get(user);
        if (list == null) {
            list = new ArrayList<Address>();
            addresses.put(user, list);
        }
        return list;
    }

    public synchronized List<Address> addresses(String user) {
        return new ArrayList<Address>(addressesOf(user));
    }

    /** 用户的某个地址; 不是他的或不存在时为 null */
    public synchronized Address address(String user, String id) {
        for (Address a : addressesOf(user)) {
            if (a.id.equals(id)) {
                return a;
            }
        }
        return null;
    }

    public synchronized Address addAddress(String user, String name, String mdn, String address, boolean isDef,
                                           String provinceNo, String cityNo, String countyNo) {
        Address a = new Address();
        a.id = String.valueOf(nextAddressId++);
        addressesOf(user).add(a);
        editAddress(user, a.id, name, mdn, address, isDef, provinceNo, cityNo, countyNo);
        return a;
    }

    /** 改写用户的地址; 设为默认时其它地址不再默认。不是他的地址时返回 false */
    public synchronized boolean editAddress(String user, String id, String name, String mdn, String address, boolean isDef,
                                            String provinceNo, String cityNo, String countyNo) {
        Address a = address(user, id);
        if (a == null) {
            return false;
        }
        a.name = name;
        a.mdn = mdn;
        a.address = address;
        a.provinceNo = provinceNo == null ? "" : provinceNo;
        a.cityNo = cityNo == null ? "" : cityNo;
        a.countyNo = countyNo == null ? "" : countyNo;
        a.isDef = 0;
        return !isDef || setDefaultAddress(user, id);
    }

    public synchronized boolean deleteAddress(String user, String id) {
        return addressesOf(user).remove(address(user, id));
    }

    /** 只有这一个地址是默认地址 */
    public synchronized boolean setDefaultAddress(String user, String id) {
        if (address(user, id) == null) {
            return false;
        }
        for (Address a : addressesOf(user)) {
            a.isDef = a.id.equals(id) ? 1 : 0;
        }
        return true;
    }

    // --- messages, sharing and the points mall ---
    /** 用户一页的消息, 新的在前; 返回的消息即为已读 */
    public synchronized List<Message> readMessages(String mdn, int page, int pageSize) {
        List<Message> list = page(newestFirst(messages, m -> m.mdn.equals(mdn)), page, pageSize);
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


    // --- account ---
    /** 短信验证码: 每个手机号最近发出的一个 (测试读它, 如用户读短信) */
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    /** 支付密码, 按手机号; 没有设置过的不在表里 */
    private final Map<String, String> payPasswords = new HashMap<String, String>();
    /** 注册时填写的推荐人手机号 */
    private final Map<String, String> referrers = new HashMap<String, String>();
    private int nextUpload = 1;

    public synchronized boolean isRegistered(String mdn) {
        return mdn != null && users.containsKey(mdn);
    }

    /** 给手机号发一个 6 位验证码 (替换之前的) 并返回它 */
    public synchronized String issueSmsCode(String mdn) {
        String code = String.format("%06d", new java.util.Random().nextInt(1000000));
        smsCodes.put(mdn, code);
        return code;
    }

    /** 最近发给该手机号的验证码, 没有为 null */
    public synchronized String smsCode(String mdn) {
        return smsCodes.get(mdn);
    }

    /** 验证码正确时用掉它并返回 true */
    public synchronized boolean useSmsCode(String mdn, String code) {
        if (mdn == null || code == null || !code.equals(smsCodes.get(mdn))) {
            return false;
        }
        smsCodes.remove(mdn);
        return true;
    }

    public synchronized void setReferrer(String mdn, String referrerMdn) {
        referrers.put(mdn, referrerMdn);
    }

    public synchronized String referrer(String mdn) {
        return referrers.get(mdn);
    }

    public synchronized void setPassword(String mdn, String password) {
        users.get(mdn).password = password;
    }

    /** 设置支付密码; 返回这是否为第一次设置 */
    public synchronized boolean setPayPassword(String mdn, String payPassword) {
        return payPasswords.put(mdn, payPassword) == null;
    }

    /** 该用户的支付密码, 没有设置过为 null */
    public synchronized String payPassword(String mdn) {
        return payPasswords.get(mdn);
    }

    /** 换绑手机号: 用户、会话、订单、消息与本区的记录都随之改到新号 */
    public synchronized void changeMdn(String oldMdn, String newMdn) {
        User user = users.remove(oldMdn);
        user.mdn = newMdn;
        users.put(newMdn, user);
        for (Map.Entry<String, String> e : sessions.entrySet()) {
            if (e.getValue().equals(oldMdn)) {
                e.setValue(newMdn);
            }
        }
        for (Order o : orders) {
            if (o.mdn.equals(oldMdn)) {
                o.mdn = newMdn;
            }
        }
        for (Message m : messages) {
            if (m.mdn.equals(oldMdn)) {
                m.mdn = newMdn;
            }
        }
        if (payPasswords.containsKey(oldMdn)) {
            payPasswords.put(newMdn, payPasswords.remove(oldMdn));
        }
        if (referrers.containsKey(oldMdn)) {
            referrers.put(newMdn, referrers.remove(oldMdn));
        }
    }

    /** 签到: 今天未签到时加 points 积分并返回新的积分; 今天已签到返回 -1 */
    public synchronized int signIn(String mdn, int points) {
        User user = users.get(mdn);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        if (today.equals(user.lastSignDate)) {
            return -1;
        }
        user.lastSignDate = today;
        user.integral += points;
        addIntegralRecord(mdn, "每日签到", "charge", points, new Date());
        return user.integral;
    }

    /** 存下上传的图片, 返回它在服务器上的路径 (如 "/upload/1.jpg") */
    public synchronized String saveUpload(byte[] picture) {
        String path = "/upload/" + (nextUpload++) + ".jpg";
        files.put(path, picture);
        return path;
    }

    // --- wallet: balance and its history, recharge tiers, WeChat/Alipay top-ups, recharge cards, coupons, points ---

    /** 余额明细的一行: type consume | charge (自己充值) | recharge (他人代充); payMethod wx | alipay | largess | card | account; amount 消费为负 */
    public static class BalanceTrade {
        public String mdn;
        public String type;
        public BigDecimal amount;
        public String payMethod;
        public String createDate;
    }

    /** 给他人充值的记录 (充值人 payerMdn 的 recharge/tradeList): 被充值的 mdn, payMethod wx | alipay | largess */
    public static class OtherRecharge {
        public long id;
        public String payerMdn;
        public String mdn;
        public BigDecimal amount;
        public String payMethod;
        public String createDate;
    }

    /** 充值档位: 充 amount 送 largess */
    public static class RechargeTier {
        public double amount;
        public double largess;
        public int sort;
    }

    public static class RechargeCard {
        public String code;
        public String passwd;
        public BigDecimal amount;
        public boolean used;
    }

    /** 微信/支付宝充值 (pay/wxPay, pay/alipay 的 type charge | recharge), 支付平台确认 (confirmRecharge) 后到账 */
    public static class PendingRecharge {
        public String tradeNo;
        public String payerMdn;
        public String type;
        /** 被充值的账号: charge 时为充值人自己 */
        public String mdn;
        public BigDecimal amount;
        public String payMethod;
        public boolean paid;
    }

    /** 积分记录: type charge (获得) | consume (支出) */
    public static class IntegralRecord {
        public String mdn;
        public String getWay;
        public String type;
        public int integral;
        public String createDate;
    }

    private final List<BalanceTrade> balanceTrades = new ArrayList<BalanceTrade>();
    private final List<OtherRecharge> otherRecharges = new ArrayList<OtherRecharge>();
    private final List<RechargeTier> rechargeTiers = new ArrayList<RechargeTier>();
    private final Map<String, RechargeCard> rechargeCards = new HashMap<String, RechargeCard>();
    private final Map<String, PendingRecharge> pendingRecharges = new LinkedHashMap<String, PendingRecharge>();
    private final List<IntegralRecord> integralRecords = new ArrayList<IntegralRecord>();
    private long nextWalletId = 1;

    private static String walletDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }


    /** Records a row of the user's balance history (the balance itself is not changed). */
    public synchronized BalanceTrade addBalanceTrade(String mdn, String type, BigDecimal amount, String payMethod, Date date) {
        BalanceTrade t = new BalanceTrade();
        t.mdn = mdn;
        t.type = type;
        t.amount = amount;
        t.payMethod = payMethod;
        t.createDate = walletDate(date);
        balanceTrades.add(t);
        return t;
    }

    public synchronized List<BalanceTrade> balanceTrades(String mdn, int page, int pageSize) {
        return page(newestFirst(balanceTrades, t -> t.mdn.equals(mdn)), page, pageSize);
    }

    public synchronized OtherRecharge addOtherRecharge(String payerMdn, String mdn, BigDecimal amount, String payMethod, Date date) {
        OtherRecharge r = new OtherRecharge();
        r.id = nextWalletId++;
        r.payerMdn = payerMdn;
        r.mdn = mdn;
        r.amount = amount;
        r.payMethod = payMethod;
        r.createDate = walletDate(date);
        otherRecharges.add(r);
        return r;
    }

    public synchronized List<OtherRecharge> otherRecharges(String payerMdn, int page, int pageSize) {
        return page(newestFirst(otherRecharges, r -> r.payerMdn.equals(payerMdn)), page, pageSize);
    }

    public synchronized void addRechargeTier(double amount, double largess) {
        RechargeTier t = new RechargeTier();
        t.amount = amount;
        t.largess = largess;
        rechargeTiers.add(t);
        rechargeTiers.sort((a, b) -> Double.compare(a.amount, b.amount));
        for (int i = 0; i < rechargeTiers.size(); i++) {
            rechargeTiers.get(i).sort = i + 1;
        }
    }

    /** The tiers by ascending amount (the app walks them in order). */
    public synchronized List<RechargeTier> rechargeTiers() {
        return new ArrayList<RechargeTier>(rechargeTiers);
    }

    /** The bonus for a top-up: the largess of the highest tier whose amount it reaches. */
    private BigDecimal largessFor(BigDecimal amount) {
        BigDecimal largess = BigDecimal.ZERO;
        for (RechargeTier t : rechargeTiers) {
            if (amount.compareTo(BigDecimal.valueOf(t.amount)) >= 0) {
                largess = BigDecimal.valueOf(t.largess);
            }
        }
        return largess;
    }

    public synchronized void addRechargeCard(String code, String passwd, BigDecimal amount) {
        RechargeCard c = new RechargeCard();
        c.code = code;
        c.passwd = passwd;
        c.amount = amount;
        rechargeCards.put(code, c);
    }

    /** Adds an unused card's value to the user's balance once; returns the refusal's message, or null when credited. */
    public synchronized String chargeCard(User user, String code, String passwd) {
        RechargeCard c = code == null ? null : rechargeCards.get(code);
        if (c == null || !c.passwd.equals(passwd)) {
            return "卡号或密码错误";
        }
        if (c.used) {
            return "该充值卡已使用";
        }
        c.used = true;
        user.balance = user.balance.add(c.amount);
        addBalanceTrade(user.mdn, "charge", c.amount, "card", new Date());
        return null;
    }

    public synchronized PendingRecharge addPendingRecharge(String payerMdn, String type, String mdn, BigDecimal amount, String payMethod) {
        PendingRecharge r = new PendingRecharge();
        r.tradeNo = "T" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (nextWalletId++);
        r.payerMdn = payerMdn;
        r.type = type;
        r.mdn = mdn;
        r.amount = amount;
        r.payMethod = payMethod;
        pendingRecharges.put(r.tradeNo, r);
        return r;
    }

    /** The WeChat/Alipay top-ups a user asked for, oldest first. */
    public synchronized List<PendingRecharge> pendingRecharges(String payerMdn) {
        return where(pendingRecharges.values(), r -> r.payerMdn.equals(payerMdn));
    }

    /**
     * What the payment platform's notice does on the real service: credits a top-up once, with the tier's bonus, to
     * the account it was for, recording the rows of its balance history and, for another's account, the payer's record.
     */
    public synchronized void confirmRecharge(String tradeNo) {
        PendingRecharge r = pendingRecharges.get(tradeNo);
        if (r == null || r.paid) {
            return;
        }
        r.paid = true;
        User target = users.get(r.mdn);
        BigDecimal largess = largessFor(r.amount);
        target.balance = target.balance.add(r.amount).add(largess);
        Date now = new Date();
        addBalanceTrade(r.mdn, r.type, r.amount, r.payMethod, now);
        if (largess.signum() > 0) {
            addBalanceTrade(r.mdn, r.type, largess, "largess", now);
        }
        if ("recharge".equals(r.type)) {
            addOtherRecharge(r.payerMdn, r.mdn, r.amount, r.payMethod, now);
            if (largess.signum() > 0) {
                addOtherRecharge(r.payerMdn, r.mdn, largess, "largess", now);
            }
        }
    }

    public synchronized User userByMdn(String mdn) {
        return mdn == null ? null : users.get(mdn);
    }

    /** A user's coupons in a state as of now (normal, use or expired), oldest first. */
    public synchronized List<Coupon> coupons(String mdn, String state) {
        List<Coupon> list = new ArrayList<Coupon>();
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        for (Coupon c : coupons(mdn)) {
            if ("normal".equals(c.state) && c.endDate.compareTo(now) < 0) {
                c.state = "expired";
            }
            if (c.state.equals(state)) {
                list.add(c);
            }
        }
        return list;
    }

    /** Records a points row (the user's points total is not changed). */
    public synchronized IntegralRecord addIntegralRecord(String mdn, String getWay, String type, int integral, Date date) {
        IntegralRecord r = new IntegralRecord();
        r.mdn = mdn;
        r.getWay = getWay;
        r.type = type;
        r.integral = integral;
        r.createDate = walletDate(date);
        integralRecords.add(r);
        return r;
    }

    /** A page of a user's points rows, newest first; type all, charge or consume. */
    public synchronized List<IntegralRecord> integralRecords(String mdn, String type, int page, int pageSize) {
        return page(newestFirst(integralRecords, r -> r.mdn.equals(mdn) && ("all".equals(type) || r.type.equals(type))), page, pageSize);
    }

    // --- orders (lists, details and their actions) ---
    /** 订单中的一件衣物 */
    public static class OrderItem {
        public String itemId;
        public String itemName;
        public String unit;
        /** 该行金额 */
        public double price;
        public int quantity;
        public String iconUrl;
    }

    /** 订单的一次状态变化 */
    public static class StateEntry {
        public String state;
        public String createDate;

        public StateEntry(String state, String createDate) {
            this.state = state;
            this.createDate = createDate;
        }
    }

    /** 各状态在进度 (order/checkState) 中显示的文字 */
    public static final Map<String, String> STATE_TEXTS = new LinkedHashMap<String, String>();
    static {
        String[] texts = {"订单已提交，等待付款", "订单已付款，等待接单", "已接单，等待取衣", "取衣员正在上门取衣",
                "已取衣", "衣物正在送往洗衣厂", "衣物已入厂", "衣物正在消毒", "衣物正在洗涤", "衣物正在二次消毒",
                "衣物已出厂", "衣物正在配送，请注意查收", "已收衣，等待评价", "已评价", "订单已取消"};
        for (int i = 0; i < texts.length; i++) {
            STATE_TEXTS.put(String.valueOf(1001 + i), texts[i]);
        }
    }

    private int nextItemId = 9001;

    /** 订单号对应的订单; 没有时为 null */
    public synchronized Order order(String orderId) {
        for (Order order : orders) {
            if (order.orderId.equals(orderId)) {
                return order;
            }
        }
        return null;
    }

    /** 用户的全部订单, 先下的在前 */
    public synchronized List<Order> userOrders(String mdn) {
        return where(orders, order -> order.mdn.equals(mdn));
    }

    public synchronized OrderItem addOrderItem(Order order, String itemName, String unit, double price, int quantity, String iconUrl) {
        OrderItem item = new OrderItem();
        item.itemId = String.valueOf(nextItemId++);
        item.itemName = itemName;
        item.unit = unit;
        item.price = price;
        item.quantity = quantity;
        item.iconUrl = iconUrl;
        order.items.add(item);
        return item;
    }

    /** 订单中 itemId 这件衣物所在的订单; 没有时为 null */
    public synchronized Order orderOfItem(String itemId) {
        for (Order order : orders) {
            for (OrderItem item : order.items) {
                if (item.itemId.equals(itemId)) {
                    return order;
                }
            }
        }
        return null;
    }

    public synchronized void setOrderAddress(Order order, String name, String mdn, String address) {
        order.name = name;
        order.receiverMdn = mdn;
        order.address = address;
    }

    /** 订单转到新状态, 记下时间 */
    public synchronized void moveOrder(Order order, String state) {
        order.state = state;
        order.history.add(0, new StateEntry(state, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
    }

    /** 员工: 把已付款的订单推进到下一步 (1002 接单 ... 1012 配送); 已在配送或未付款时不动, 返回订单 */
    public synchronized Order advanceOrder(String orderId) {
        Order order = order(orderId);
        int state = Integer.parseInt(order.state);
        if (state >= 1002 && state < 1012) {
            moveOrder(order, String.valueOf(state + 1));
        }
        return order;
    }

    /** 员工: 洗好并送出, 订单一步步推进到 1012 (配送中, 等用户确认收衣) */
    public synchronized Order deliverOrder(String orderId) {
        Order order = order(orderId);
        while (Integer.parseInt(order.state) >= 1002 && Integer.parseInt(order.state) < 1012) {
            advanceOrder(orderId);
        }
        return order;
    }

    // --- invoices (order/invoiceOrderList, invoice/apply) ---
    /** 开具的发票: 所属账号, 金额, 收件人、电话、地址, 所含订单号 */
    public static class Invoice {
        public int id;
        public String userMdn;
        public String money;
        public String name;
        public String mdn;
        public String address;
        public List<String> orderIds;
        public String createDate;
    }

    public final List<Invoice> invoices = new ArrayList<Invoice>();

    /** 用户的默认地址, 没有时为 null */
    public synchronized Address defaultAddress(String userMdn) {
        for (Address a : addressesOf(userMdn)) {
            if (a.isDef == 1) {
                return a;
            }
        }
        return null;
    }

    /** 可开发票的订单: 已付款 (1002-1014)、实付大于 0、尚未开票, 新的在前 */
    public synchronized List<Order> invoiceableOrders(String mdn) {
        List<Order> list = new ArrayList<Order>();
        for (Order order : userOrders(mdn)) {
            int state = Integer.parseInt(order.state);
            if (state >= 1002 && state <= 1014 && order.actualAmount > 0 && order.invoiceId == 0) {
                list.add(0, order);
            }
        }
        return list;
    }

    public synchronized Invoice addInvoice(String userMdn, String money, String name, String mdn, String address, List<String> orderIds) {
        Invoice invoice = new Invoice();
        invoice.id = invoices.size() + 1;
        invoice.userMdn = userMdn;
        invoice.money = money;
        invoice.name = name;
        invoice.mdn = mdn;
        invoice.address = address;
        invoice.orderIds = new ArrayList<String>(orderIds);
        invoice.createDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        invoices.add(invoice);
        for (String orderId : orderIds) {
            order(orderId).invoiceId = invoice.id;
        }
        return invoice;
    }

    // --- ordering (price/list, user/confirm, order/order) ---

    /** 品类 (顶级 "21" 洗衣 ...) 下的一个子类, 即选衣界面的一个标签 */
    public static class ClothesType {
        public String id;
        public String name;
        /** 顶级品类 id */
        public String categoryId;
    }

    /** 价目表的一项; categoryId 为顶级品类, typeId 为子类; payMethod "0" 按件, "1" 按面积 */
    public static class PriceItem {
        public String id;
        public String categoryId;
        public String typeId;
        public String name;
        public String originalPrice;
        public String presentPrice;
        public String unit;
        public String explanation;
        public String payMethod;
        public String imageUrl = "";
        public String sortPos;
    }

    /** 下单活动; type quantity/send/discount/give/cut, targetType all/category/clothes; times 为每人次数 (0 不限) */
    public static class Promotion {
        public String id;
        public String name;
        public String content;
        public String startDate;
        public String endDate;
        public String type;
        public String amount = "0";
        public String targetType = "all";
        public String categorys = "";
        public String clothes = "";
        /** 阶梯 {costAmount, discount}, costAmount 从小到大 */
        public List<Map<String, String>> laddersVO = new ArrayList<Map<String, String>>();
        public String quantity = "0";
        public String isPost = "0";
        public String times = "0";

        public void addLadder(String costAmount, String discount) {
            Map<String, String> l = new LinkedHashMap<String, String>();
            l.put("costAmount", costAmount);
            l.put("discount", discount);
            laddersVO.add(l);
        }
    }

    /** order/order 的一件 (或按面积计价的一项) 衣物, 价格取自价目表 */
    public static class OrderLine {
        public String priceId;
        public String categoryId;
        public String name;
        public String unit;
        public String payMethod;
        public int itemNum;
        public double price;
    }

    /** order/order 建立的订单除 Order 之外的内容 */
    public static class OrderDetail {
        public String addressId;
        public String cityNo;
        public String latitude;
        public String longitude;
        public double original;
        public double postAmount;
        public double activityAmount;
        public String activityId;
        /** 应付金额 (衣物优惠后的金额加运费) */
        public double amount;
        public List<OrderLine> items = new ArrayList<OrderLine>();
    }

    private final List<ClothesType> clothesTypes = new ArrayList<ClothesType>();
    private final List<PriceItem> prices = new ArrayList<PriceItem>();
    private final List<Promotion> promotions = new ArrayList<Promotion>();
    /** 用户参加各活动的次数: mdn + "/" + 活动 id */
    private final Map<String, Integer> activityUses = new HashMap<String, Integer>();
    private final Map<Long, OrderDetail> orderDetails = new HashMap<Long, OrderDetail>();
    /** 运费及免运费的金额 */
    public String postAmount = "10";
    public String freePostAmount = "50";

    public synchronized ClothesType addClothesType(String categoryId, String id, String name) {
        ClothesType t = new ClothesType();
        t.categoryId = categoryId;
        t.id = id;
        t.name = name;
        clothesTypes.add(t);
        return t;
    }

    public synchronized List<ClothesType> clothesTypes(String categoryId) {
        return where(clothesTypes, t -> t.categoryId.equals(categoryId));
    }

    public synchronized PriceItem addPrice(String typeId, String id, String name, String originalPrice, String presentPrice,
                                           String unit, String payMethod, String explanation) {
        PriceItem item = new PriceItem();
        for (ClothesType t : clothesTypes) {
            if (t.id.equals(typeId)) {
                item.categoryId = t.categoryId;
            }
        }
        item.typeId = typeId;
        item.id = id;
        item.name = name;
        item.originalPrice = originalPrice;
        item.presentPrice = presentPrice;
        item.unit = unit;
        item.payMethod = payMethod;
        item.explanation = explanation;
        item.sortPos = String.valueOf(prices.size() + 1);
        prices.add(item);
        return item;
    }

    public synchronized List<PriceItem> prices(String typeId) {
        return where(prices, item -> item.typeId.equals(typeId));
    }

    /** 价目表的一项, 没有时为 null */
    public synchronized PriceItem price(String id) {
        List<PriceItem> list = where(prices, item -> item.id.equals(id));
        return list.isEmpty() ? null : list.get(0);
    }

    /** 区级代码是否为开通服务的区; 开通服务的市的代码也算 (app 把注册时选的市当作区域) */
    public synchronized boolean servedDistrict(String no) {
        for (Area a : serviceCities) {
            if (a.no.equals(no) && ("2".equals(a.levels) || "3".equals(a.levels))) {
                return true;
            }
        }
        return false;
    }

    public synchronized Promotion addPromotion(String id, String name, String type) {
        Promotion a = new Promotion();
        a.id = id;
        a.name = name;
        a.content = name;
        a.type = type;
        a.startDate = "2024-01-01 00:00:00";
        a.endDate = "2030-12-31 23:59:59";
        promotions.add(a);
        return a;
    }

    public synchronized List<Promotion> promotions() {
        return new ArrayList<Promotion>(promotions);
    }

    /** 用户还能参加该活动的次数; 不限次数的活动为 0 */
    public synchronized int leftTimes(String mdn, Promotion a) {
        int times = Integer.parseInt(a.times);
        if (times <= 0) {
            return 0;
        }
        Integer used = activityUses.get(mdn + "/" + a.id);
        return Math.max(0, times - (used == null ? 0 : used));
    }

    /** 建一个待付款 (1001) 的订单, 记下用户参加的活动 */
    public synchronized Order placeOrder(String mdn, boolean rapid, String takeDate, OrderDetail detail) {
        Order order = addOrder(mdn, "1001", detail.items.size(), detail.original + detail.postAmount, 0, rapid, new Date(), takeDate);
        orderDetails.put(order.id, detail);
        // what the order details show: the pieces, the address, the promotion's saving and the postage
        for (OrderLine line : detail.items) {
            addOrderItem(order, line.name, line.unit, line.price * line.itemNum, line.itemNum, price(line.priceId).imageUrl);
        }
        Address a = address(mdn, detail.addressId);
        StringBuilder place = new StringBuilder();
        for (String no : new String[]{a.provinceNo, a.cityNo, a.countyNo}) {
            for (Area area : serviceCities) {
                if (area.no.equals(no)) {
                    place.append(area.areaName);
                }
            }
        }
        setOrderAddress(order, a.name, a.mdn, place + a.address);
        order.activityAmount = detail.original + detail.postAmount - detail.amount;
        order.postAmount = (int) detail.postAmount;
        if (!detail.activityId.isEmpty()) {
            Integer used = activityUses.get(mdn + "/" + detail.activityId);
            activityUses.put(mdn + "/" + detail.activityId, used == null ? 1 : used + 1);
        }
        return order;
    }

    public synchronized OrderDetail orderDetail(long id) {
        return orderDetails.get(id);
    }
}
