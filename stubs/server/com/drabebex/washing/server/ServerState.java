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
        return user.integral;
    }

    /** 存下上传的图片, 返回它在服务器上的路径 (如 "/upload/1.jpg") */
    public synchronized String saveUpload(byte[] picture) {
        String path = "/upload/" + (nextUpload++) + ".jpg";
        files.put(path, picture);
        return path;
    }
}
