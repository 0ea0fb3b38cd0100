// Stand-in for the laundry backend (not part of the app): paths of the screens from another version (CCBPay/*, order/makeUpPay, agent/toOrder, area/around).
package com.drabebex.washing.server;

import java.util.Map;

class OtherVersionApi implements Api {
    @Override
    public Map<String, Object> route(ServerState s, String path, Map<String, String> p, byte[] body) {
        return null;
    }
}
