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
        List<Order> mine = new ArrayList<Order>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order order = orders.get(i);
            int state = Integer.parseInt(order.state);
            boolean inTab = "1".equals(tab) ? state == 1001
                    : "2".equals(tab) ? state >= 1002 && state <= 1012
                    : state >= 1013 && state <= 1015;
            if (order.mdn.equals(mdn) && inTab && !order.hidden) {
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
        List<Order> mine = new ArrayList<Order>();
        for (Order order : orders) {
            if (order.mdn.equals(mdn)) {
                mine.add(order);
            }
        }
        return mine;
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
    /** 用户的地址 (user/confirm 读其中的默认地址); mdn 为联系电话, userMdn 为地址所属的账号 */
    public static class Address {
        public String id;
        public String userMdn;
        public String name;
        public String mdn;
        public String provinceNo;
        public String cityNo;
        public String countyNo;
        public String address;
        /** 1 默认, 0 非默认 */
        public int isDef;
    }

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

    private final List<Address> addresses = new ArrayList<Address>();
    private int nextAddressId = 1;
    public final List<Invoice> invoices = new ArrayList<Invoice>();

    /** 给用户加一个地址; def 为真时它成为唯一的默认地址 */
    public synchronized Address addAddress(String userMdn, String name, String mdn, String provinceNo, String cityNo,
                                           String countyNo, String address, boolean def) {
        Address a = new Address();
        a.id = String.valueOf(nextAddressId++);
        a.userMdn = userMdn;
        a.name = name;
        a.mdn = mdn;
        a.provinceNo = provinceNo;
        a.cityNo = cityNo;
        a.countyNo = countyNo;
        a.address = address;
        for (Address other : addresses) {
            if (def && other.userMdn.equals(userMdn)) {
                other.isDef = 0;
            }
        }
        a.isDef = def ? 1 : 0;
        addresses.add(a);
        return a;
    }

    /** 用户的默认地址, 没有时为 null */
    public synchronized Address defaultAddress(String userMdn) {
        for (Address a : addresses) {
            if (a.userMdn.equals(userMdn) && a.isDef == 1) {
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
}
