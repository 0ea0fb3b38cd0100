// Stand-in for the laundry backend (not part of the app): messages, sharing and the points mall.
package com.drabebex.washing.server;

import static com.drabebex.washing.server.StubServer.body;
import static com.drabebex.washing.server.StubServer.fail;
import static com.drabebex.washing.server.StubServer.notLoggedIn;
import static com.drabebex.washing.server.StubServer.ok;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class MoreApi implements Api {
    private static final int PAGE_SIZE = 10;

    @Override
    public Map<String, Object> route(ServerState s, String path, Map<String, String> p, byte[] body) {
        switch (path) {
            case "pushMsg/list.json":
                return messages(s, p);
            case "user/inviteIntegralNum.json": {
                Map<String, Object> b = body("quantity", String.valueOf(s.inviteIntegral()));
                b.put("registTicketAmount", String.valueOf(s.inviteTicketAmount()));
                return ok(b);
            }
            case "integral/goodsList.json":
                return ok(body("goodsVOs", s.goods()));
            case "integral/exchange.json":
                return exchange(s, p);
            case "integral/exchangeList.json":
                return exchangeList(s, p);
            default:
                return null;
        }
    }

    /** A page of the user's messages, newest first; those sent are read from then on. */
    private static Map<String, Object> messages(ServerState s, Map<String, String> p) {
        ServerState.User u = s.userBySession(p.get("sessionId"));
        if (u == null) {
            return notLoggedIn();
        }
        List<Map<String, Object>> vos = new ArrayList<Map<String, Object>>();
        for (ServerState.Message m : s.readMessages(u.mdn, number(p.get("page"), 1), PAGE_SIZE)) {
            Map<String, Object> vo = new LinkedHashMap<String, Object>();
            vo.put("id", m.id);
            vo.put("title", m.title);
            vo.put("message", m.message);
            vo.put("userId", u.mdn);
            vo.put("createDate", m.createDate);
            vo.put("type", m.type);
            vos.add(vo);
        }
        return ok(body("pushMsgVOs", vos));
    }

    private static Map<String, Object> exchange(ServerState s, Map<String, String> p) {
        ServerState.User u = s.userBySession(p.get("sessionId"));
        if (u == null) {
            return notLoggedIn();
        }
        String error = s.exchange(u.mdn, number(p.get("goodsId"), 0), number(p.get("number"), 0),
                "true".equals(p.get("isFlyer")), p.get("name"), p.get("mdn"), p.get("address"));
        return error == null ? ok(new LinkedHashMap<String, Object>()) : fail("1301", error);
    }

    private static Map<String, Object> exchangeList(ServerState s, Map<String, String> p) {
        ServerState.User u = s.userBySession(p.get("sessionId"));
        return u == null ? notLoggedIn() : ok(body("exchangeVOs", s.exchanges(u.mdn)));
    }

    private static int number(String value, int otherwise) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
