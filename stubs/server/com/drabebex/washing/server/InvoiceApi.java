// Stand-in for the laundry backend (not part of the app): invoice paths (order/invoiceOrderList, invoice/*).
package com.drabebex.washing.server;

import java.util.Map;

class InvoiceApi implements Api {
    @Override
    public Map<String, Object> route(ServerState s, String path, Map<String, String> p, byte[] body) {
        return null;
    }
}
