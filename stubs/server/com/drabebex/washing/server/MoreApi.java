// Stand-in for the laundry backend (not part of the app): messages, sharing and the points mall.
package com.drabebex.washing.server;

import java.util.Map;

class MoreApi implements Api {
    @Override
    public Map<String, Object> route(ServerState s, String path, Map<String, String> p, byte[] body) {
        return null;
    }
}
