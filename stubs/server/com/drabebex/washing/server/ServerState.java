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

    /**
     * 优惠券 (ticket/list; 也可供 ticket/userTickets 读): amount 面值; ticketType nolimit | enough (满 requirement 可用) |
     * cost (满 requirement 超出部分可用); startDate/endDate yyyy-MM-dd HH:mm:ss; state normal (未使用) | use (已使用, usedOrderId) |
     * expired (未使用而 endDate 已过, 读时改定); channel activity | regist | firstOrder | share | other | "".
     */
    public static class WalletCoupon {
        public long id;
        public String mdn;
        public double amount;
        public String ticketType;
        public double requirement;
        public String startDate;
        public String endDate;
        public String state = "normal";
        public String usedOrderId = "";
        public String channel = "";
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
    private final List<WalletCoupon> walletCoupons = new ArrayList<WalletCoupon>();
    private final List<IntegralRecord> integralRecords = new ArrayList<IntegralRecord>();
    private long nextWalletId = 1;

    private static String walletDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    /** The page (1-based, newest first) of the rows of list that match. */
    private static <T> List<T> walletPage(List<T> list, java.util.function.Predicate<T> match, int page, int pageSize) {
        List<T> mine = new ArrayList<T>();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (match.test(list.get(i))) {
                mine.add(list.get(i));
            }
        }
        int from = Math.max(0, (page - 1) * pageSize);
        return from >= mine.size() ? new ArrayList<T>() : new ArrayList<T>(mine.subList(from, Math.min(mine.size(), from + pageSize)));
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
        return walletPage(balanceTrades, t -> t.mdn.equals(mdn), page, pageSize);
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
        return walletPage(otherRecharges, r -> r.payerMdn.equals(payerMdn), page, pageSize);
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
        List<PendingRecharge> list = new ArrayList<PendingRecharge>();
        for (PendingRecharge r : pendingRecharges.values()) {
            if (r.payerMdn.equals(payerMdn)) {
                list.add(r);
            }
        }
        return list;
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

    public synchronized User walletUser(String mdn) {
        return mdn == null ? null : users.get(mdn);
    }

    public synchronized WalletCoupon addCoupon(String mdn, double amount, String ticketType, double requirement,
                                               Date startDate, Date endDate, String channel) {
        WalletCoupon c = new WalletCoupon();
        c.id = nextWalletId++;
        c.mdn = mdn;
        c.amount = amount;
        c.ticketType = ticketType;
        c.requirement = requirement;
        c.startDate = walletDate(startDate);
        c.endDate = walletDate(endDate);
        c.channel = channel;
        walletCoupons.add(c);
        return c;
    }

    /** A user's coupons in a state as of now (normal, use or expired), oldest first. */
    public synchronized List<WalletCoupon> coupons(String mdn, String state) {
        List<WalletCoupon> list = new ArrayList<WalletCoupon>();
        String now = walletDate(new Date());
        for (WalletCoupon c : walletCoupons) {
            if ("normal".equals(c.state) && c.endDate.compareTo(now) < 0) {
                c.state = "expired";
            }
            if (c.mdn.equals(mdn) && c.state.equals(state)) {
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
        return walletPage(integralRecords, r -> r.mdn.equals(mdn) && ("all".equals(type) || r.type.equals(type)), page, pageSize);
    }
}
