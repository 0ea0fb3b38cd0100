// Stand-in for the laundry backend (not part of the app): paths of the screens from another version (CCBPay/*, order/makeUpPay, agent/toOrder, area/around).
// The make-up ("makeUp") payments of pay/wxPay and pay/alipay are answered here too (PayApi leaves them).
package com.drabebex.washing.server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class OtherVersionApi implements Api {
    /** 周边门店的范围 (公里) */
    private static final double AROUND_KM = 5;

    @Override
    public Map<String, Object> route(ServerState s, String path, Map<String, String> p, byte[] body) {
        switch (path) {
            case "area/around.json":
                return around(s, p);
            case "pay/wxPay.json":
            case "pay/alipay.json":
                if (!"makeUp".equals(p.get("type"))) {
                    return null;
                }
                break;
            case "CCBPay/CCBChargeList.json":
            case "agent/toOrder.json":
            case "order/makeUpPay.json":
                break;
            default:
                return null;
        }
        ServerState.User u = s.userBySession(p.get("sessionId"));
        if (u == null) {
            return StubServer.notLoggedIn();
        }
        String[] error = new String[1];
        switch (path) {
            case "CCBPay/CCBChargeList.json":
                return StubServer.ok(StubServer.body("rechargeVO", s.ccbTiers()));
            case "agent/toOrder.json":
                ServerState.AgentOrder order = s.placeAgentOrder(u, p.get("name"), p.get("mdn"), p.get("money"), p.get("provinceNo"),
                        p.get("cityNo"), p.get("districtNo"), p.get("address"), error);
                return order == null ? StubServer.fail("1401", error[0]) : StubServer.ok(StubServer.body("orderId", order.orderId));
            case "order/makeUpPay.json":
                BigDecimal amount = money(p.get("amount"));
                error[0] = amount == null ? "补差价金额不符" : s.makeUpPay(u, p.get("orderId"), amount);
                return error[0] == null ? StubServer.ok(new LinkedHashMap<String, Object>()) : StubServer.fail("1402", error[0]);
            default:
                return makeUpTrade(s, u, path.equals("pay/wxPay.json"), p);
        }
    }

    private static Map<String, Object> around(ServerState s, Map<String, String> p) {
        double lat, lng;
        try {
            lat = Double.parseDouble(p.get("lat"));
            lng = Double.parseDouble(p.get("lng"));
        } catch (NullPointerException | NumberFormatException e) {
            return StubServer.fail("1403", "定位失败，请刷新重试");
        }
        List<Map<String, Object>> aroundVOs = new ArrayList<Map<String, Object>>();
        for (ServerState.Store store : s.storesAround(lat, lng, AROUND_KM)) {
            Map<String, Object> vo = new LinkedHashMap<String, Object>();
            vo.put("name", store.name);
            vo.put("address", store.address);
            vo.put("mdn", store.mdn);
            aroundVOs.add(vo);
        }
        return StubServer.ok(StubServer.body("aroundVOs", aroundVOs));
    }

    /** 补差价的微信支付单 (amount 单位分) 或支付宝支付单 (amount 单位元), 付款由微信/支付宝确认 */
    private static Map<String, Object> makeUpTrade(ServerState s, ServerState.User u, boolean wx, Map<String, String> p) {
        BigDecimal amount = money(p.get("amount"));
        if (wx && amount != null) {
            amount = amount.movePointLeft(2);
        }
        String[] error = new String[1];
        ServerState.MakeUpTrade trade = amount == null ? null : s.openMakeUpTrade(u, p.get("orderId"), amount, wx ? "wx" : "alipay", error);
        if (trade == null) {
            return StubServer.fail("1404", amount == null ? "补差价金额不符" : error[0]);
        }
        Map<String, Object> b = StubServer.body("tradeNo", trade.tradeNo);
        if (wx) {
            b.put("mch_id", "1230000109");
            b.put("prepay_id", "wx" + trade.tradeNo);
            b.put("nonce_str", UUID.randomUUID().toString().replace("-", ""));
            b.put("package_info", "Sign=WXPay");
            b.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            b.put("sign", UUID.nameUUIDFromBytes(trade.tradeNo.getBytes()).toString().replace("-", "").toUpperCase());
        } else {
            b.put("payInfo", "out_trade_no=" + trade.tradeNo + "&total_amount=" + trade.amount.toPlainString() + "&subject=补差价");
        }
        return StubServer.ok(b);
    }

    private static BigDecimal money(String text) {
        try {
            return new BigDecimal(text);
        } catch (NullPointerException | NumberFormatException e) {
            return null;
        }
    }
}
