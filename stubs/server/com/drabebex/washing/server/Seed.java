// Stand-in for the laundry backend (not part of the app): the seed data the server starts with.
// Region codes are those of the app's bundled city table (src/main/sql/drolauser.sql).
// No text here may contain the substring "null": the app's parser rewrites it.
package com.drabebex.washing.server;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Seed {

    public static final String USER_MDN = "13800138000";
    public static final String USER_PASSWORD = "123456";

    private static final String IMG = "http://api.washing.example:8088/images/";
    private static final String WEB = "http://api.washing.example:8088/news/";
    private static final long HOUR = 3600 * 1000L;

    public static ServerState create() {
        ServerState s = new ServerState();

        // 服务区域: 深圳 南山、福田; 北京 朝阳、海淀; 青岛 市南
        s.addServiceArea("440000", "广东省", "0", "1");
        s.addServiceArea("440300", "深圳市", "440000", "2");
        s.addServiceArea("440305", "南山区", "440300", "3");
        s.addServiceArea("440304", "福田区", "440300", "3");
        s.addServiceArea("110000", "北京市", "0", "1");
        s.addServiceArea("110100", "北京市", "110000", "2");
        s.addServiceArea("110105", "朝阳区", "110100", "3");
        s.addServiceArea("110108", "海淀区", "110100", "3");
        s.addServiceArea("370000", "山东省", "0", "1");
        s.addServiceArea("370200", "青岛市", "370000", "2");
        s.addServiceArea("370202", "市南区", "370200", "3");

        // 各服务区的轮播图
        s.addBanner("440305", "1", IMG + "banner_440305_1.jpg", WEB + "1.html");
        s.addBanner("440305", "2", IMG + "banner_440305_2.jpg", WEB + "2.html");
        s.addBanner("440304", "3", IMG + "banner_440304_1.jpg", WEB + "3.html");
        s.addBanner("110105", "4", IMG + "banner_110105_1.jpg", WEB + "4.html");
        s.addBanner("110108", "5", IMG + "banner_110108_1.jpg", WEB + "5.html");
        s.addBanner("370202", "6", IMG + "banner_370202_1.jpg", WEB + "6.html");

        // 与 app 的 versionCode 1 相同: 无更新
        s.setVersion("android", 1, "http://api.washing.example:8088/download/washing.apk", "修复已知问题，提升稳定性", false);

        ServerState.User user = s.addUser(USER_MDN, USER_PASSWORD);
        user.name = "张三";
        user.nickname = "小张";
        user.cityNo = "440305";
        user.balance = new BigDecimal("120.50");
        user.integral = 350;
        user.ticketNum = 2;

        Date now = new Date();
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(new Date(now.getTime() + 24 * HOUR)) + " 09:30";
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(now.getTime() - 24 * HOUR)) + " 10:00";
        String lastWeek = new SimpleDateFormat("yyyy-MM-dd").format(new Date(now.getTime() - 7 * 24 * HOUR)) + " 14:30";
        s.addOrder(USER_MDN, "1014", 2, 40.0, 40.0, false, new Date(now.getTime() - 8 * 24 * HOUR), lastWeek);
        s.addOrder(USER_MDN, "1008", 3, 65.0, 65.0, true, new Date(now.getTime() - 2 * 24 * HOUR), yesterday);
        s.addOrder(USER_MDN, "1001", 1, 25.0, 0, false, new Date(now.getTime() - HOUR), tomorrow);

        s.addMessage(USER_MDN, "欢迎使用朵拉洗衣", "注册成功，欢迎使用朵拉洗衣！", "system", new Date(now.getTime() - 30 * 24 * HOUR));

        // 支付: 种子用户的支付密码 (优惠券见 wallet)
        s.setPayPassword(USER_MDN, "666666");
        // screens from another version: 建行充值档位; 门店 (南山两家, 福田一家, 北京朝阳一家)
        s.addCcbTier(100, 10);
        s.addCcbTier(200, 30);
        s.addCcbTier(500, 100);
        s.addStore("朵拉洗衣科技园店", "深圳市南山区科技园路1号", "0755-86000001", 22.541, 113.951);
        s.addStore("朵拉洗衣后海店", "深圳市南山区后海大道88号", "0755-86000002", 22.523, 113.940);
        s.addStore("朵拉洗衣福田店", "深圳市福田区福华路66号", "0755-83000003", 22.538, 114.060);
        s.addStore("朵拉洗衣朝阳店", "北京市朝阳区建国路9号", "010-65000004", 39.908, 116.460);
        // 地址: 种子用户的默认地址
        s.addAddress(USER_MDN, "张三", USER_MDN, "科技园路1号", true, "440000", "440300", "440305");
        // --- messages, sharing and the points mall ---
        java.util.function.BiFunction<String, String, byte[]> page = (title, body) -> ("<!DOCTYPE html><html><head>"
                + "<meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>")
                .getBytes(java.nio.charset.StandardCharsets.UTF_8);
        s.setInviteReward(500, 10);
        s.addGoods("超能植翠低泡洗衣液 1kg*8袋", 20, 300, 79.9);
        s.addGoods("衣物除菌液 1L", 50, 120, 29.9);
        s.addGoods("不锈钢衣架 20只装", 0, 200, 39.9);
        s.putFile("/share/protocol", page.apply("服务协议",
                "<h3>朵拉洗衣服务协议</h3><p>用户通过朵拉洗衣客户端下单，预约上门取衣时间；工作人员按约取衣，洗护完成后送回。</p>"
                        + "<p>衣物在洗护中如有损坏，按本协议的赔付标准处理。订单付款后即视为同意本协议。</p>"));
        s.putFile("/download/index.html", page.apply("下载朵拉洗衣",
                "<h3>朵拉洗衣</h3><p>上门取送的专业洗衣服务：手机下单，上门取衣，洗好送回。</p>"));
        for (int i = 1; i <= 6; i++) {
            s.putFile("/news/" + i + ".html", page.apply("活动详情",
                    "<h3>新用户注册送优惠券</h3><p>注册即得洗衣优惠券，首单立减。</p>"
                            + "<button onclick=\"AndroidFunction.OnClickDetail('register')\">立即注册</button> "
                            + "<button onclick=\"AndroidFunction.OnClickDetail('home')\">返回首页</button>"));
        }

        // wallet: recharge tiers; the seeded user's balance history (120.50 in all), coupons (2 unused) and points (350)
        s.addRechargeTier(100, 10);
        s.addRechargeTier(200, 30);
        s.addRechargeTier(500, 100);
        s.addBalanceTrade(USER_MDN, "charge", new BigDecimal("100"), "wx", new Date(now.getTime() - 20 * 24 * HOUR));
        s.addBalanceTrade(USER_MDN, "charge", new BigDecimal("10"), "largess", new Date(now.getTime() - 20 * 24 * HOUR));
        s.addBalanceTrade(USER_MDN, "charge", new BigDecimal("50"), "card", new Date(now.getTime() - 10 * 24 * HOUR));
        s.addBalanceTrade(USER_MDN, "consume", new BigDecimal("-39.50"), "account", new Date(now.getTime() - 8 * 24 * HOUR));
        s.addRechargeCard("880000000001", "654321", new BigDecimal("50"));
        s.addCoupon(USER_MDN, "enough", "10.00", "50.00", "regist", new Date(now.getTime() - 30 * 24 * HOUR), new Date(now.getTime() + 30 * 24 * HOUR));
        s.addCoupon(USER_MDN, "nolimit", "5.00", "", "activity", new Date(now.getTime() - 3 * 24 * HOUR), new Date(now.getTime() + 60 * 24 * HOUR));
        s.addCoupon(USER_MDN, "cost", "20.00", "100.00", "share", new Date(now.getTime() - 90 * 24 * HOUR), new Date(now.getTime() - 30 * 24 * HOUR));
        s.addIntegralRecord(USER_MDN, "注册赠送", "charge", 200, new Date(now.getTime() - 30 * 24 * HOUR));
        s.addIntegralRecord(USER_MDN, "邀请好友注册", "charge", 100, new Date(now.getTime() - 20 * 24 * HOUR));
        s.addIntegralRecord(USER_MDN, "每日签到", "charge", 60, new Date(now.getTime() - 9 * 24 * HOUR));
        s.addIntegralRecord(USER_MDN, "订单抵扣", "consume", 10, new Date(now.getTime() - 8 * 24 * HOUR));
        // 订单 (列表、详情与进度): 种子订单的衣物与收货地址, 依下单先后
        String[][][] items = {
                {{"衬衫", "20"}, {"西裤", "20"}},
                {{"羽绒服", "35"}, {"毛衣", "15"}, {"衬衫", "15"}},
                {{"大衣", "25"}}};
        List<ServerState.Order> seeded = s.userOrders(USER_MDN);
        for (int i = 0; i < items.length; i++) {
            ServerState.Order o = seeded.get(i);
            s.setOrderAddress(o, "张三", USER_MDN, "广东省深圳市南山区科技园路1号");
            for (String[] item : items[i]) {
                s.addOrderItem(o, item[0], "件", Double.parseDouble(item[1]), 1, IMG + "clothes.png");
            }
        }

        // 下单: 各品类的子类与价目 (categoryId 同 app 的 MyConfig.WASH_TYPEID), 运费, 活动, 张三的默认地址
        s.addClothesType("21", "2101", "上衣");
        s.addClothesType("21", "2102", "裤装");
        s.addClothesType("21", "2103", "配饰");
        s.addClothesType("29", "2901", "鞋类");
        s.addClothesType("29", "2902", "包类");
        s.addClothesType("31", "3101", "皮衣");
        s.addClothesType("33", "3301", "床品");
        s.addClothesType("33", "3302", "地毯窗帘");
        s.addClothesType("35", "3501", "名牌服饰");
        s.addClothesType("37", "3701", "玩具");
        s.addPrice("2101", "501", "衬衫", "15.00", "10.00", "件", "0", "水洗熨烫");
        s.addPrice("2101", "502", "T恤", "10.00", "10.00", "件", "0", "水洗");
        s.addPrice("2101", "503", "羽绒服", "45.00", "35.00", "件", "0", "专业羽绒清洗");
        s.addPrice("2102", "511", "西裤", "15.00", "12.00", "条", "0", "干洗熨烫");
        s.addPrice("2102", "512", "牛仔裤", "15.00", "15.00", "条", "0", "水洗");
        s.addPrice("2103", "521", "领带", "8.00", "8.00", "条", "0", "干洗");
        s.addPrice("2103", "522", "围巾", "12.00", "10.00", "条", "0", "手洗");
        s.addPrice("2901", "531", "运动鞋", "25.00", "20.00", "双", "0", "刷洗除味");
        s.addPrice("2902", "541", "手提包", "60.00", "50.00", "个", "0", "清洁护理");
        s.addPrice("3101", "551", "皮夹克", "120.00", "99.00", "件", "0", "皮具清洁上光");
        s.addPrice("3301", "561", "被套", "20.00", "18.00", "件", "0", "高温除螨");
        s.addPrice("3302", "571", "地毯", "30.00", "25.00", "㎡", "1", "按面积计价");
        s.addPrice("3302", "572", "窗帘", "20.00", "20.00", "㎡", "1", "按面积计价");
        s.addPrice("3501", "581", "羊绒大衣", "200.00", "180.00", "件", "0", "奢护干洗");
        s.addPrice("3701", "591", "毛绒玩具", "20.00", "20.00", "个", "0", "消毒清洗");
        s.postAmount = "10";
        s.freePostAmount = "50";
        ServerState.Promotion cut = s.addPromotion("1", "满50减10", "cut");
        cut.addLadder("50", "10");
        return s;
    }
}
