// Stand-in for the laundry backend (not part of the app): ordering paths (price/list, user/confirm, order/order).
package com.drabebex.washing.server;

import java.util.Map;

class OrderApi implements Api {
    @Override
    public Map<String, Object> route(ServerState s, String path, Map<String, String> p, byte[] body) {
        return null;
    }
}
