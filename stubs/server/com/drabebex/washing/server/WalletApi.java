// Stand-in for the laundry backend (not part of the app): wallet paths (user/balance, recharge/*, ticket/list).
package com.drabebex.washing.server;

import java.util.Map;

class WalletApi implements Api {
    @Override
    public Map<String, Object> route(ServerState s, String path, Map<String, String> p, byte[] body) {
        return null;
    }
}
