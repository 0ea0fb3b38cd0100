// Stand-in for the laundry backend (not part of the app): ordering paths (price/list, user/confirm, order/order).
// user/confirm here answers only the user's default address (as InvoiceActivity reads it); ordering adds the rest.
package com.drabebex.washing.server;

import java.util.LinkedHashMap;
import java.util.Map;

class OrderApi implements Api {
    @Override
    public Map<String, Object> route(ServerState s, String path, Map<String, String> p, byte[] body) {
        if (!path.equals("user/confirm.json")) {
            return null;
        }
        ServerState.User u = s.userBySession(p.get("sessionId"));
        if (u == null) {
            return StubServer.notLoggedIn();
        }
        ServerState.Address address = s.defaultAddress(u.mdn);
        Map<String, Object> addressVO = new LinkedHashMap<String, Object>();
        if (address != null) {
            addressVO.put("id", address.id);
            addressVO.put("name", address.name);
            addressVO.put("mdn", address.mdn);
            addressVO.put("provinceNo", address.provinceNo);
            addressVO.put("cityNo", address.cityNo);
            addressVO.put("countyNo", address.countyNo);
            addressVO.put("address", address.address);
            addressVO.put("isDef", String.valueOf(address.isDef));
        }
        return StubServer.ok(StubServer.body("addressVO", addressVO));
    }
}
