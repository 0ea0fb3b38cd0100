// Stand-in for the laundry backend (not part of the app): wallet paths (user/balance, recharge/*, ticket/list),
// and pay/wxPay, pay/alipay for top-ups (type charge: one's own balance; recharge: another's, by mdn).
package com.drabebex.washing.server;

import static com.drabebex.washing.server.StubServer.body;
import static com.drabebex.washing.server.StubServer.fail;
import static com.drabebex.washing.server.StubServer.notLoggedIn;
import static com.drabebex.washing.server.StubServer.ok;

import java.math.BigDecimal;
import java.util.Map;
import java.util.UUID;

class WalletApi implements Api {
    private static final int PAGE_SIZE = 10;

    @Override
    public Map<String, Object> route(ServerState s, String path, Map<String, String> p, byte[] body) {
        switch (path) {
            case "pay/wxPay.json":
            case "pay/alipay.json":
                if (!"charge".equals(p.get("type")) && !"recharge".equals(p.get("type"))) {
                    return null;
                }
                break;
            case "user/balance.json":
            case "recharge/list.json":
            case "recharge/tradeList.json":
            case "recharge/cardCharge.json":
            case "ticket/list.json":
            case "recharge/integralList.json":
                break;
            default:
                return null;
        }
        ServerState.User u = s.userBySession(p.get("sessionId"));
        if (u == null) {
            return notLoggedIn();
        }
        switch (path) {
            case "user/balance.json":
                return balance(s, u, page(p));
            case "recharge/list.json":
                return ok(body("rechargeVO", s.rechargeTiers()));
            case "recharge/tradeList.json":
                return ok(body("tradesVO", s.otherRecharges(u.mdn, page(p), PAGE_SIZE)));
            case "recharge/cardCharge.json":
                String refused = s.chargeCard(u, p.get("code"), p.get("passwd"));
                return refused != null ? fail("1101", refused) : ok(body("balance", u.balance.floatValue()));
            case "ticket/list.json":
                return tickets(s, u, p.get("state"));
            case "recharge/integralList.json":
                return integralList(s, u, p.get("type"), page(p));
            default:
                return topUp(s, u, path.equals("pay/wxPay.json") ? "wx" : "alipay", p);
        }
    }

    private static int page(Map<String, String> p) {
        try {
            return Integer.parseInt(p.get("page"));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private static Map<String, Object> balance(ServerState s, ServerState.User u, int page) {
        Map<String, Object> b = body("balance", u.balance.doubleValue());
        b.put("tradesVO", s.balanceTrades(u.mdn, page, PAGE_SIZE));
        return ok(b);
    }

    private static Map<String, Object> tickets(ServerState s, ServerState.User u, String state) {
        if (!"normal".equals(state) && !"use".equals(state) && !"expired".equals(state)) {
            return fail("1102", "优惠券状态参数错误");
        }
        return ok(body("ticketsVO", s.coupons(u.mdn, state)));
    }

    private static Map<String, Object> integralList(ServerState s, ServerState.User u, String type, int page) {
        if (!"all".equals(type) && !"charge".equals(type) && !"consume".equals(type)) {
            return fail("1103", "积分类型参数错误");
        }
        return ok(body("listVO", s.integralRecords(u.mdn, type, page, PAGE_SIZE)));
    }

    /** A WeChat (amount in fen) or Alipay (in yuan) top-up: kept pending until the platform confirms it (ServerState.confirmRecharge). */
    private static Map<String, Object> topUp(ServerState s, ServerState.User u, String payMethod, Map<String, String> p) {
        BigDecimal amount;
        try {
            amount = new BigDecimal(p.get("amount"));
            if ("wx".equals(payMethod)) {
                amount = amount.movePointLeft(2);
            }
        } catch (RuntimeException e) {
            amount = BigDecimal.ZERO;
        }
        if (amount.signum() <= 0) {
            return fail("1104", "充值金额错误");
        }
        String type = p.get("type");
        String mdn = "charge".equals(type) ? u.mdn : p.get("mdn");
        if (s.userByMdn(mdn) == null) {
            return fail("1105", "该手机号尚未注册");
        }
        ServerState.PendingRecharge r = s.addPendingRecharge(u.mdn, type, mdn, amount, payMethod);
        String nonce = UUID.randomUUID().toString().replace("-", "");
        Map<String, Object> b;
        if ("wx".equals(payMethod)) {
            b = body("mch_id", "1900000109");
            b.put("prepay_id", "wx" + nonce);
            b.put("nonce_str", nonce.substring(0, 16));
            b.put("package_info", "Sign=WXPay");
            b.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            // The sign is only the upper-cased second half of the random nonce, not a signature
            // computed over the other payment fields as WeChat Pay's app payment expects, so the
            // WeChat SDK would not accept these parameters. Likewise, the Alipay payInfo below
            // carries no sign or app_id, which Alipay's app payment requires.
            b.put("sign", nonce.substring(16).toUpperCase());
        } else {
            b = body("payInfo", "out_trade_no=" + r.tradeNo + "&total_amount=" + amount.toPlainString() + "&subject=充值");
        }
        b.put("tradeNo", r.tradeNo);
        return ok(b);
    }
}
