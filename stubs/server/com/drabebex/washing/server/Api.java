// Stand-in for the laundry backend (not part of the app): one area of the service's /api/ paths.
package com.drabebex.washing.server;

import java.util.Map;

interface Api {
    /** The answer to path (such as "user/regist.json") with its parameters and raw body, or null if not this area's. */
    Map<String, Object> route(ServerState s, String path, Map<String, String> p, byte[] body);
}
