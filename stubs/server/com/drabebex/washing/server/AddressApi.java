// Stand-in for the laundry backend (not part of the app): address paths (address/*).
// Each works on the addresses of the session's user; isDef "1" makes that address the user's only default.
package com.drabebex.washing.server;

import java.util.Map;

class AddressApi implements Api {
    @Override
    public Map<String, Object> route(ServerState s, String path, Map<String, String> p, byte[] body) {
        if (!path.matches("address/(list|add|edit|delete|setDef)\\.json")) {
            return null;
        }
        ServerState.User u = s.userBySession(p.get("sessionId"));
        if (u == null) {
            return StubServer.notLoggedIn();
        }
        String id = p.get("addressId");
        boolean done;
        switch (path) {
            case "address/list.json":
                return list(s, u);
            case "address/add.json":
            case "address/edit.json":
                if (empty(p.get("name")) || empty(p.get("mdn")) || empty(p.get("address"))) {
                    return StubServer.fail("1101", "请填写收件人、联系电话和详细地址");
                }
                boolean isDef = "1".equals(p.get("isDef"));
                if (path.equals("address/add.json")) {
                    s.addAddress(u.mdn, p.get("name"), p.get("mdn"), p.get("address"), isDef,
                            p.get("provinceNo"), p.get("cityNo"), p.get("countyNo"));
                    done = true;
                } else {
                    done = s.editAddress(u.mdn, id, p.get("name"), p.get("mdn"), p.get("address"), isDef,
                            p.get("provinceNo"), p.get("cityNo"), p.get("countyNo"));
                }
                break;
            case "address/delete.json":
                done = s.deleteAddress(u.mdn, id);
                break;
            default:
                done = s.setDefaultAddress(u.mdn, id);
        }
        return done ? list(s, u) : StubServer.fail("1102", "地址不存在");
    }

    private static Map<String, Object> list(ServerState s, ServerState.User u) {
        return StubServer.ok(StubServer.body("addressVOList", s.addresses(u.mdn)));
    }

    private static boolean empty(String v) {
        return v == null || v.trim().isEmpty();
    }
}
