// Stand-in for the laundry backend (not part of the app): city and location paths.
package com.drabebex.washing.server;

import java.util.Map;

class CityApi implements Api {
    @Override
    public Map<String, Object> route(ServerState s, String path, Map<String, String> p, byte[] body) {
        return null;
    }
}
