// Stand-in for the laundry backend (not part of the app): paying an order (user/payInfo, ticket/userTickets, order/pay, pay/*).
package com.drabebex.washing.server;

import java.util.Map;

class PayApi implements Api {
    @Override
    public Map<String, Object> route(ServerState s, String path, Map<String, String> p, byte[] body) {
        return null;
    }
}
