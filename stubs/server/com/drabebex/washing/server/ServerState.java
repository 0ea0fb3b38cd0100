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

    /** 用户的地址 (address/* 的地址与 user/confirm 的默认地址); mdn 为联系电话, userMdn 为地址所属的账号 */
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
        public String latitude = "";
        public String longitude = "";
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

    /** 订单的一件 (或按面积计价的一项) 衣物, 价格取自价目表 */
    public static class OrderItem {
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
        public List<OrderItem> items = new ArrayList<OrderItem>();
    }

    private final List<ClothesType> clothesTypes = new ArrayList<ClothesType>();
    private final List<PriceItem> prices = new ArrayList<PriceItem>();
    private final List<Address> addresses = new ArrayList<Address>();
    private final List<Promotion> promotions = new ArrayList<Promotion>();
    /** 用户参加各活动的次数: mdn + "/" + 活动 id */
    private final Map<String, Integer> activityUses = new HashMap<String, Integer>();
    private final Map<Long, OrderDetail> orderDetails = new HashMap<Long, OrderDetail>();
    private int nextAddressId = 1;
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

    /** 区级代码是否为开通服务的区 */
    public synchronized boolean servedDistrict(String no) {
        for (Area a : serviceCities) {
            if (a.no.equals(no) && "3".equals(a.levels)) {
                return true;
            }
        }
        return false;
    }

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
        if (def) {
            for (Address other : addresses) {
                if (other.userMdn.equals(userMdn)) {
                    other.isDef = 0;
                }
            }
        }
        a.isDef = def ? 1 : 0;
        addresses.add(a);
        return a;
    }

    public synchronized List<Address> addresses(String userMdn) {
        return where(addresses, a -> a.userMdn.equals(userMdn));
    }

    /** 用户的默认地址, 没有时为 null */
    public synchronized Address defaultAddress(String userMdn) {
        List<Address> list = where(addresses, a -> a.userMdn.equals(userMdn) && a.isDef == 1);
        return list.isEmpty() ? null : list.get(0);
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
        if (!detail.activityId.isEmpty()) {
            Integer used = activityUses.get(mdn + "/" + detail.activityId);
            activityUses.put(mdn + "/" + detail.activityId, used == null ? 1 : used + 1);
        }
        return order;
    }

    /** 订单 (按订单号), 没有时为 null */
    public synchronized Order order(String orderId) {
        List<Order> list = where(orders, o -> o.orderId.equals(orderId));
        return list.isEmpty() ? null : list.get(0);
    }

    private static <T> List<T> where(List<T> all, java.util.function.Predicate<T> test) {
        List<T> list = new ArrayList<T>();
        for (T t : all) {
            if (test.test(t)) {
                list.add(t);
            }
        }
        return list;
    }

    public synchronized OrderDetail orderDetail(long id) {
        return orderDetails.get(id);
    }
}
