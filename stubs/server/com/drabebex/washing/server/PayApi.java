// Stand-in for the laundry backend (not part of the app): paying an order (user/payInfo, ticket/userTickets, order/pay, pay/*).
// pay/wxPay and pay/alipay also serve top-ups (type charge, recharge): they record a trade that waits for WeChat or
// Alipay, which only a test confirms (ServerState.confirmTrade). WeChat amounts are in fen, Alipay amounts in yuan.
package com.drabebex.washing.server;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class PayApi implements Api {
    @Override
    public Map<String, Object> route(ServerState s, String path, Map<String, String> p, byte[] body) {
        switch (path) {
            case "user/payInfo.json":
                return payInfo(s, p);
            case "ticket/userTickets.json":
                return userTickets(s, p);
            case "order/pay.json":
                return payFromBalance(s, p);
            case "pay/wxPay.json":
                return thirdParty(s, p, "wx");
            case "pay/alipay.json":
                return thirdParty(s, p, "alipay");
            default:
                return null;
        }
    }

    private static Map<String, Object> payInfo(ServerState s, Map<String, String> p) {
        ServerState.User u = s.userBySession(p.get("sessionId"));
        if (u == null) {
            return StubServer.notLoggedIn();
        }
        Map<String, Object> vo = new LinkedHashMap<String, Object>();
        vo.put("integral", String.valueOf(u.integral));
        vo.put("amount", yuan(u.balance));
        vo.put("ticketNum", String.valueOf(s.usableCoupons(u.mdn).size()));
        vo.put("integralRule", ServerState.INTEGRAL_RULE.toPlainString());
        vo.put("setPayPass", s.payPassword(u.mdn) == null ? 0 : 1);
        return StubServer.ok(StubServer.body("payInfoVO", vo));
    }

    private static Map<String, Object> userTickets(ServerState s, Map<String, String> p) {
        ServerState.User u = s.userBySession(p.get("sessionId"));
        if (u == null) {
            return StubServer.notLoggedIn();
        }
        List<Map<String, Object>> tickets = new ArrayList<Map<String, Object>>();
        for (ServerState.Coupon c : s.usableCoupons(u.mdn)) {
            Map<String, Object> vo = new LinkedHashMap<String, Object>();
            vo.put("id", c.id);
            vo.put("ticketType", c.ticketType);
            vo.put("amount", yuan(c.amount));
            vo.put("requirement", c.requirement.signum() == 0 ? "" : yuan(c.requirement));
            vo.put("startDate", c.startDate);
            vo.put("endDate", c.endDate);
            vo.put("channel", c.channel);
            vo.put("state", c.state);
            tickets.add(vo);
        }
        return StubServer.ok(StubServer.body("ticketsVO", tickets));
    }

    private static Map<String, Object> payFromBalance(ServerState s, Map<String, String> p) {
        ServerState.User u = s.userBySession(p.get("sessionId"));
        if (u == null) {
            return StubServer.notLoggedIn();
        }
        BigDecimal balancePart;
        int integral;
        try {
            balancePart = number(p.get("amount"));
            integral = number(p.get("integral")).intValueExact();
        } catch (ArithmeticException | NumberFormatException e) {
            return StubServer.fail("1301", "支付金额有误");
        }
        String error = s.payOrderFromBalance(u.mdn, text(p.get("orderId")), text(p.get("ticketId")), integral,
                balancePart.setScale(2, RoundingMode.HALF_UP), text(p.get("payPassword")));
        return error == null ? StubServer.ok(new LinkedHashMap<String, Object>()) : StubServer.fail("1302", error);
    }

    private static Map<String, Object> thirdParty(ServerState s, Map<String, String> p, String payMethod) {
        if (!"pay".equals(p.get("type"))) {
            return null; // top-ups (charge, recharge): WalletApi; the price difference (makeUp): OtherVersionApi
        }
        ServerState.User u = s.userBySession(p.get("sessionId"));
        if (u == null) {
            return StubServer.notLoggedIn();
        }
        BigDecimal amount;
        int integral;
        try {
            amount = number(p.get("amount"));
            if ("wx".equals(payMethod)) {
                amount = amount.movePointLeft(2);
            }
            integral = number(p.get("integral")).intValueExact();
        } catch (ArithmeticException | NumberFormatException e) {
            return StubServer.fail("1301", "支付金额有误");
        }
        amount = amount.setScale(2, RoundingMode.HALF_UP);
        String orderId = text(p.get("orderId"));
        String ticketId = text(p.get("ticketId"));
        // the trade records the amount it is sent
        String error = s.orderPaymentError(u.mdn, orderId, ticketId, integral, null);
        if (error != null) {
            return StubServer.fail("1302", error);
        }
        ServerState.Trade t = s.addTrade(payMethod, u.mdn, orderId, amount, integral, ticketId);
        Map<String, Object> b = new LinkedHashMap<String, Object>();
        if ("wx".equals(payMethod)) {
            String nonce = UUID.randomUUID().toString().replace("-", "");
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            b.put("mch_id", "1230000109");
            b.put("prepay_id", "wx" + t.tradeNo);
            b.put("nonce_str", nonce);
            b.put("package_info", "Sign=WXPay");
            b.put("timestamp", timestamp);
            b.put("sign", md5("prepayid=wx" + t.tradeNo + "&noncestr=" + nonce + "&timestamp=" + timestamp).toUpperCase());
        } else {
            String order = "out_trade_no=" + t.tradeNo + "&total_amount=" + yuan(amount) + "&subject=朵拉洗衣";
            b.put("payInfo", order + "&sign_type=MD5&sign=" + md5(order));
        }
        b.put("tradeNo", t.tradeNo);
        return StubServer.ok(b);
    }

    private static String yuan(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** A number the app sent; "" or none is 0. */
    private static BigDecimal number(String v) {
        return v == null || v.trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(v.trim());
    }

    private static String text(String v) {
        return v == null ? "" : v;
    }

    private static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
