// Stand-in for the laundry backend (not part of the app): order lists, details and their actions (order/*).
// order/list is answered by StubServer; the state changes staff make are ServerState.advanceOrder/deliverOrder.
package com.drabebex.washing.server;

import static com.drabebex.washing.server.StubServer.body;
import static com.drabebex.washing.server.StubServer.fail;
import static com.drabebex.washing.server.StubServer.notLoggedIn;
import static com.drabebex.washing.server.StubServer.ok;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class OrdersApi implements Api {
    @Override
    public Map<String, Object> route(ServerState s, String path, Map<String, String> p, byte[] body) {
        switch (path) {
            case "order/orderDetail.json":
            case "order/checkState.json":
            case "order/cancel.json":
            case "order/hidden.json":
            case "order/confirm.json":
            case "order/changeTakeDate.json":
            case "order/evaluation.json":
                break;
            default:
                return null;
        }
        ServerState.User u = s.userBySession(p.get("sessionId"));
        if (u == null) {
            return notLoggedIn();
        }
        synchronized (s) {
            ServerState.Order o = path.equals("order/checkState.json") && p.containsKey("orderItemId")
                    ? s.orderOfItem(p.get("orderItemId")) : s.order(p.get("orderId"));
            if (o == null || !o.mdn.equals(u.mdn)) {
                return fail("1101", "订单不存在");
            }
            int state = Integer.parseInt(o.state);
            switch (path) {
                case "order/orderDetail.json":
                    return ok(body("orderVO", detail(o, u)));
                case "order/checkState.json":
                    List<Map<String, Object>> statesVO = new ArrayList<Map<String, Object>>();
                    for (ServerState.StateEntry e : o.history) {
                        Map<String, Object> vo = new LinkedHashMap<String, Object>();
                        vo.put("state", ServerState.STATE_TEXTS.get(e.state));
                        vo.put("createDate", e.createDate);
                        statesVO.add(vo);
                    }
                    return ok(body("statesVO", statesVO));
                case "order/cancel.json":
                    if (state != 1001) {
                        return fail("1102", "订单已付款，不能取消");
                    }
                    s.moveOrder(o, "1015");
                    return ok(new LinkedHashMap<String, Object>());
                case "order/hidden.json":
                    if (state < 1013) {
                        return fail("1103", "订单尚未完成，不能删除");
                    }
                    o.hidden = true;
                    return ok(new LinkedHashMap<String, Object>());
                case "order/confirm.json":
                    if (!"take".equals(p.get("type")) || state != 1012) {
                        return fail("1104", "衣物尚未送达");
                    }
                    s.moveOrder(o, "1013");
                    return ok(new LinkedHashMap<String, Object>());
                case "order/changeTakeDate.json":
                    if (state > 1004) {
                        return fail("1105", "衣物已取走，不能修改取衣时间");
                    }
                    if (!later(p.get("takeDate"))) {
                        return fail("1106", "请选择以后的取衣时间");
                    }
                    o.takeDate = p.get("takeDate");
                    o.changeDateTimes++;
                    return ok(new LinkedHashMap<String, Object>());
                default: // order/evaluation.json
                    if (state != 1013) {
                        return fail("1107", "该订单不能评价");
                    }
                    int[] scores = new int[3];
                    String[] keys = {"washScore", "speedScore", "attitudeScore"};
                    for (int i = 0; i < 3; i++) {
                        try {
                            scores[i] = Integer.parseInt(p.get(keys[i]));
                        } catch (NumberFormatException e) {
                            scores[i] = -1;
                        }
                        if (scores[i] < 0 || scores[i] > 5) {
                            return fail("1108", "评分应为0到5分");
                        }
                    }
                    o.washScore = scores[0];
                    o.speedScore = scores[1];
                    o.attitudeScore = scores[2];
                    s.moveOrder(o, "1014");
                    return ok(new LinkedHashMap<String, Object>());
            }
        }
    }

    /** The orderVO of OrderDetailsInfo. */
    private static Map<String, Object> detail(ServerState.Order o, ServerState.User u) {
        Map<String, Object> vo = new LinkedHashMap<String, Object>();
        vo.put("orderId", o.orderId);
        vo.put("state", o.state);
        vo.put("itemNum", o.itemNum);
        vo.put("type", "");
        vo.put("isRapid", o.isRapid);
        vo.put("isCareful", 0);
        vo.put("takeDate", o.takeDate);
        vo.put("createDate", o.createDate);
        vo.put("payDate", o.payDate);
        vo.put("actTakeDate", "");
        vo.put("name", o.name);
        vo.put("mdn", o.receiverMdn);
        vo.put("userMdn", u.mdn);
        vo.put("address", o.address);
        vo.put("receivableAmount", o.receivableAmount);
        vo.put("activityAmount", o.activityAmount);
        vo.put("ticketAmount", o.ticketAmount);
        vo.put("actualAmount", o.actualAmount);
        vo.put("postAmount", o.postAmount);
        vo.put("isShare", 0);
        vo.put("ticketNum", 0);
        vo.put("changeDateTimes", String.valueOf(o.changeDateTimes));
        vo.put("orderItemListVO", new ArrayList<ServerState.OrderItem>(o.items));
        vo.put("orderStateListVO", new ArrayList<ServerState.StateEntry>(o.history));
        return vo;
    }

    /** True when text is a time (yyyy-MM-dd HH:mm) later than now. */
    private static boolean later(String text) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            f.setLenient(false);
            Date d = f.parse(text == null ? "" : text);
            return d.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
