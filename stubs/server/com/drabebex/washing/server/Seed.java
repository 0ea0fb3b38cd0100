// Stand-in for the laundry backend (not part of the app): the seed data the server starts with.
// Region codes are those of the app's bundled city table (src/main/sql/drolauser.sql).
// No text here may contain the substring "null": the app's parser rewrites it.
package com.drabebex.washing.server;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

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
        s.addAddress(USER_MDN, "张三", USER_MDN, "440000", "440300", "440305", "科技园路1号", true);
        return s;
    }
}
