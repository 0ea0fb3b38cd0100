// Stand-in for the laundry backend (not part of the app): invoice paths (order/invoiceOrderList, invoice/*).
package com.drabebex.washing.server;

import static com.drabebex.washing.server.StubServer.body;
import static com.drabebex.washing.server.StubServer.fail;
import static com.drabebex.washing.server.StubServer.notLoggedIn;
import static com.drabebex.washing.server.StubServer.ok;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class InvoiceApi implements Api {
    private static final int PAGE_SIZE = 10;

    @Override
    public Map<String, Object> route(ServerState s, String path, Map<String, String> p, byte[] body) {
        if (!path.equals("order/invoiceOrderList.json") && !path.equals("invoice/apply.json")) {
            return null;
        }
        ServerState.User u = s.userBySession(p.get("sessionId"));
        if (u == null) {
            return notLoggedIn();
        }
        synchronized (s) {
            List<ServerState.Order> invoiceable = s.invoiceableOrders(u.mdn);
            if (path.equals("order/invoiceOrderList.json")) {
                int page = p.get("page") != null && p.get("page").matches("[1-9][0-9]{0,5}") ? Integer.parseInt(p.get("page")) : 1;
                List<Map<String, Object>> ordersVO = new ArrayList<Map<String, Object>>();
                for (ServerState.Order o : ServerState.page(invoiceable, page, PAGE_SIZE)) {
                    Map<String, Object> vo = new LinkedHashMap<String, Object>();
                    vo.put("orderId", o.orderId);
                    vo.put("itemNum", o.itemNum);
                    vo.put("actualAmount", o.actualAmount);
                    vo.put("isRapid", o.isRapid);
                    vo.put("createDate", o.createDate);
                    ordersVO.add(vo);
                }
                return ok(body("ordersVO", ordersVO));
            }
            String orderIds = p.get("orderIds") == null ? "" : p.get("orderIds");
            if (orderIds.isEmpty()) {
                return fail("1201", "请选择要开具发票的订单");
            }
            for (String key : new String[]{"name", "mdn", "address"}) {
                if (p.get(key) == null || p.get(key).trim().isEmpty()) {
                    return fail("1202", "请填写收件人、手机号和地址");
                }
            }
            List<String> ids = Arrays.asList(orderIds.split(","));
            BigDecimal sum = BigDecimal.ZERO;
            for (String id : ids) {
                ServerState.Order o = s.order(id);
                if (o == null || !invoiceable.contains(o) || ids.indexOf(id) != ids.lastIndexOf(id)) {
                    return fail("1203", "订单" + id + "不能开具发票");
                }
                sum = sum.add(BigDecimal.valueOf(o.actualAmount));
            }
            BigDecimal money;
            try {
                money = new BigDecimal(p.get("money"));
            } catch (RuntimeException e) {
                money = BigDecimal.ONE.negate();
            }
            if (money.compareTo(sum.setScale(2, RoundingMode.HALF_UP)) != 0) {
                return fail("1204", "发票金额与订单实付金额不符");
            }
            s.addInvoice(u.mdn, p.get("money"), p.get("name"), p.get("mdn"), p.get("address"), ids);
            return ok(new LinkedHashMap<String, Object>());
        }
    }
}
