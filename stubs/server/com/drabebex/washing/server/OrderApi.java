// Stand-in for the laundry backend (not part of the app): ordering paths (price/list, user/confirm, order/order).
package com.drabebex.washing.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class OrderApi implements Api {
    private static final Gson GSON = new Gson();

    @Override
    public Map<String, Object> route(ServerState s, String path, Map<String, String> p, byte[] body) {
        switch (path) {
            case "price/list.json":
                return priceList(s, p);
            case "user/confirm.json":
                return confirm(s, p);
            case "order/order.json":
                return order(s, new String(body, StandardCharsets.UTF_8));
            default:
                return null;
        }
    }

    /** 顶级品类的子类标签, 及所选子类 (typeId 为空时第一个子类) 的价目 */
    private static Map<String, Object> priceList(ServerState s, Map<String, String> p) {
        if (!s.servedDistrict(p.get("cityNo"))) {
            return StubServer.fail("1005", "该区域暂未开通服务");
        }
        List<Map<String, Object>> categoryVO = new ArrayList<Map<String, Object>>();
        for (ServerState.ClothesType t : s.clothesTypes(p.get("categoryId"))) {
            Map<String, Object> vo = new LinkedHashMap<String, Object>();
            vo.put("id", t.id);
            vo.put("name", t.name);
            categoryVO.add(vo);
        }
        String typeId = p.get("typeId");
        if ((typeId == null || typeId.isEmpty()) && !categoryVO.isEmpty()) {
            typeId = (String) categoryVO.get(0).get("id");
        }
        Map<String, Object> b = StubServer.body("categoryVO", categoryVO);
        b.put("pricesVO", typeId == null ? Collections.emptyList() : s.prices(typeId));
        return StubServer.ok(b);
    }

    /** 下单确认: 所选 (否则默认) 地址, 运费, 可参加的活动 */
    private static Map<String, Object> confirm(ServerState s, Map<String, String> p) {
        ServerState.User u = s.userBySession(p.get("sessionId"));
        if (u == null) {
            return StubServer.notLoggedIn();
        }
        ServerState.Address address = address(s, u.mdn, p.get("addressId"));
        if (address == null) {
            address = s.defaultAddress(u.mdn);
        }
        List<JsonObject> activitysVO = new ArrayList<JsonObject>();
        for (ServerState.Promotion a : s.promotions()) {
            JsonObject vo = GSON.toJsonTree(a).getAsJsonObject();
            vo.addProperty("leftTimes", String.valueOf(s.leftTimes(u.mdn, a)));
            activitysVO.add(vo);
        }
        // 没有地址时为 {}: 开发票的界面直接读 addressVO 的字段
        Map<String, Object> b = StubServer.body("addressVO", address != null ? address : new LinkedHashMap<String, Object>());
        b.put("activitysVO", activitysVO);
        b.put("postAmount", s.postAmount);
        b.put("freePostAmount", s.freePostAmount);
        return StubServer.ok(b);
    }

    /** 用户的 addressId 地址; 不是该用户的地址时为 null */
    private static ServerState.Address address(ServerState s, String mdn, String addressId) {
        for (ServerState.Address a : s.addresses(mdn)) {
            if (a.id.equals(addressId)) {
                return a;
            }
        }
        return null;
    }

    /** 建订单: 衣物按价目表计价, 活动和运费由服务器重算, 与 app 的应付金额相符才建立 */
    private static Map<String, Object> order(ServerState s, String json) {
        JsonObject req = GSON.fromJson(json, JsonObject.class);
        ServerState.User u = s.userBySession(text(req, "sessionId"));
        if (u == null) {
            return StubServer.notLoggedIn();
        }
        if (!s.servedDistrict(text(req, "cityNo"))) {
            return StubServer.fail("1005", "该区域暂未开通服务");
        }
        ServerState.Address address = address(s, u.mdn, text(req, "addressId"));
        if (address == null) {
            return StubServer.fail("1101", "请选择取衣地址");
        }
        if (text(req, "takeDate").isEmpty()) {
            return StubServer.fail("1102", "请选择物流取衣时间");
        }
        ServerState.OrderDetail d = new ServerState.OrderDetail();
        JsonArray clothes = req.has("clothesVO") ? req.getAsJsonArray("clothesVO") : new JsonArray();
        for (JsonElement e : clothes) {
            ServerState.PriceItem price = s.price(text(e.getAsJsonObject(), "id"));
            int num;
            try {
                num = Integer.parseInt(text(e.getAsJsonObject(), "itemNum"));
            } catch (NumberFormatException ex) {
                num = 0;
            }
            if (price == null || num < 1) {
                return StubServer.fail("1103", "衣物价格已变更，请重新选择衣物");
            }
            ServerState.OrderLine item = new ServerState.OrderLine();
            item.priceId = price.id;
            item.categoryId = price.categoryId;
            item.name = price.name;
            item.unit = price.unit;
            item.payMethod = price.payMethod;
            item.itemNum = num;
            item.price = Double.parseDouble(price.presentPrice);
            d.items.add(item);
        }
        if (d.items.isEmpty()) {
            return StubServer.fail("1103", "洗衣篮是空的，请先选择衣物");
        }
        boolean rapid = "1".equals(text(req, "isRapid"));
        double sum = total(d.items);
        d.activityId = text(req, "activityId");
        boolean freePost = false;
        if (!d.activityId.isEmpty()) {
            ServerState.Promotion a = null;
            for (ServerState.Promotion p : s.promotions()) {
                if (p.id.equals(d.activityId)) {
                    a = p;
                }
            }
            if (a == null || (Integer.parseInt(a.times) > 0 && s.leftTimes(u.mdn, a) == 0)) {
                return StubServer.fail("1104", "该活动已不能参加");
            }
            Double saving = saving(a, d.items);
            if (saving == null) {
                return StubServer.fail("1104", "您选择的衣物不满足当前活动");
            }
            d.activityAmount = saving;
            freePost = "1".equals(a.isPost);
        }
        double goods = (sum - d.activityAmount) * (rapid ? 2 : 1);
        d.original = sum * (rapid ? 2 : 1);
        d.postAmount = freePost || goods >= Double.parseDouble(s.freePostAmount) ? 0 : Double.parseDouble(s.postAmount);
        d.amount = goods + d.postAmount;
        double asked;
        try {
            asked = Double.parseDouble(text(req, "amount"));
        } catch (NumberFormatException ex) {
            asked = -1;
        }
        if (Math.abs(asked - d.amount) > 0.01) {
            return StubServer.fail("1105", "订单金额有误，请重新下单");
        }
        d.addressId = address.id;
        d.cityNo = text(req, "cityNo");
        d.latitude = text(req, "latitude");
        d.longitude = text(req, "longitude");
        ServerState.Order order = s.placeOrder(u.mdn, rapid, text(req, "takeDate"), d);
        return StubServer.ok(StubServer.body("orderId", order.orderId));
    }

    /** 活动给的立减金额 (送券的活动为 0); 衣物不满足活动时为 null. 与确认订单界面的算法相同 */
    private static Double saving(ServerState.Promotion a, List<ServerState.OrderLine> items) {
        List<ServerState.OrderLine> targets = new ArrayList<ServerState.OrderLine>();
        for (ServerState.OrderLine item : items) {
            boolean in = "all".equals(a.targetType)
                    || "category".equals(a.targetType) && a.categorys.contains(item.categoryId)
                    || "clothes".equals(a.targetType) && a.clothes.contains(item.priceId);
            if (in) {
                targets.add(item);
            }
        }
        if (targets.isEmpty()) {
            return null;
        }
        if ("quantity".equals(a.type)) {
            int q = Integer.parseInt(a.quantity);
            if (targets.size() < q) {
                return null;
            }
            targets.sort((x, y) -> Double.compare(y.price, x.price));
            return total(targets.subList(0, q)) - Double.parseDouble(a.amount);
        }
        if ("send".equals(a.type)) {
            return 0.0;
        }
        double sum = total(targets);
        Map<String, String> ladder = null;
        for (Map<String, String> l : a.laddersVO) {
            if (sum < Double.parseDouble(l.get("costAmount"))) {
                break;
            }
            ladder = l;
        }
        if (ladder == null) {
            return null;
        }
        double discount = Double.parseDouble(ladder.get("discount"));
        return "discount".equals(a.type) ? sum - discount / 100 * sum : "cut".equals(a.type) ? discount : 0.0;
    }

    private static double total(List<ServerState.OrderLine> items) {
        double sum = 0;
        for (ServerState.OrderLine item : items) {
            sum += item.price * item.itemNum;
        }
        return sum;
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
