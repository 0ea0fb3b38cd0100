// Stand-in for the laundry backend (not part of the app): account, sign-in and profile paths (user/*, recharge/sign, upload/*).
package com.drabebex.washing.server;

import java.util.Map;

class AccountApi implements Api {
    @Override
    public Map<String, Object> route(ServerState s, String path, Map<String, String> p, byte[] body) {
        return null;
    }
}
