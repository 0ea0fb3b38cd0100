// Stand-in for the laundry backend (not part of the app): a JDK HttpServer on 127.0.0.1:8088 that answers
// the /api/ paths the app's screens call, from the in-memory ServerState (seeded by Seed). Parameters are
// read from the query string and from a form body. Every answer is HTTP 200 with the envelope
// {"result":"ok"|"fail","response":{"errorCode":..,"msg":..},"responseBody":{..}} and no JSON null.
// Tests call StubServer.start() (once per JVM, idempotent); main() is the start command.
package com.drabebex.washing.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

    public static final String HOST = "127.0.0.1";
    public static final int PORT = 8088;
    private static final int PAGE_SIZE = 10;

    private static HttpServer server;
    private static ServerState state;
    private static final Gson gson = new Gson();

    /** Starts the server once per JVM; later calls return the running server's state. */
    public static synchronized ServerState start() throws IOException {
        if (server == null) {
            HttpServer s = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
            s.createContext("/api/", StubServer::handle);
            s.createContext("/", StubServer::serveFile);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            s.start();
            server = s;
        }
        return state();
    }

    /** The server's state (seeded on first use), for tests to read or change. */
    public static synchronized ServerState state() {
        if (state == null) {
            state = Seed.create();
        }
        return state;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stub server on http://" + HOST + ":" + PORT + "/api/");
        Thread.currentThread().join();
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring("/api/".length());
            byte[] raw = readAll(ex.getRequestBody());
            Map<String, String> p = params(ex, raw);
            Map<String, Object> answer = route(path, p, raw);
            if (answer == null) {
                ex.sendResponseHeaders(404, -1);
            } else {
                byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
                ex.sendResponseHeaders(200, body.length);
                OutputStream os = ex.getResponseBody();
                os.write(body);
                os.close();
            }
        } finally {
            ex.close();
        }
    }

    /** A file the server holds (ServerState.files: uploaded pictures, pages), by its path; else 404. */
    private static void serveFile(HttpExchange ex) throws IOException {
        try {
            byte[] file = state().file(ex.getRequestURI().getPath());
            if (file == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            String type = java.net.URLConnection.guessContentTypeFromName(ex.getRequestURI().getPath());
            ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
            ex.sendResponseHeaders(200, file.length);
            OutputStream os = ex.getResponseBody();
            os.write(file);
            os.close();
        } finally {
            ex.close();
        }
    }

    /** The paths of each area of the service, asked in turn after those answered here. */
    private static final Api[] AREAS = {new AccountApi(), new AddressApi(), new OrderApi(),
            new PayApi(), new OrdersApi(), new WalletApi(), new InvoiceApi(), new MoreApi(), new OtherVersionApi()};

    private static Map<String, Object> route(String path, Map<String, String> p, byte[] raw) {
        ServerState s = state();
        switch (path) {
            case "city/serviceCityList.json":
                return ok(body("cityVOs", s.serviceCities()));
            case "user/login.json":
                return login(s, p);
            case "user/info.json":
                return userInfo(s, p);
            case "version/update.json":
                return version(s, p);
            case "home/list.json":
                return homeBanners(s, p);
            case "order/list.json":
                return orderList(s, p);
            case "pushMsg/noReadNum.json":
                return noReadNum(s, p);
            case "log/uploadLog.json":
                s.addCrashLog(p);
                return ok(new LinkedHashMap<String, Object>());
            default:
                for (Api area : AREAS) {
                    Map<String, Object> answer = area.route(s, path, p, raw);
                    if (answer != null) {
                        return answer;
                    }
                }
                return null;
        }
    }

    private static Map<String, Object> login(ServerState s, Map<String, String> p) {
        String mdn = p.get("userName");
        String sessionId = s.login(mdn, p.get("passwd"));
        if (sessionId == null) {
            return fail("1001", "账号或密码错误");
        }
        ServerState.User u = s.userBySession(sessionId);
        Map<String, Object> userVO = new LinkedHashMap<String, Object>();
        userVO.put("nickname", u.nickname);
        userVO.put("avatarUrl", u.avatarUrl);
        userVO.put("name", u.name);
        userVO.put("mdn", u.mdn);
        userVO.put("cityNo", u.cityNo);
        Map<String, Object> b = body("sessionId", sessionId);
        b.put("userVO", userVO);
        return ok(b);
    }

    private static Map<String, Object> userInfo(ServerState s, Map<String, String> p) {
        ServerState.User u = s.userBySession(p.get("sessionId"));
        if (u == null) {
            return notLoggedIn();
        }
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        Map<String, Object> userVO = new LinkedHashMap<String, Object>();
        userVO.put("amount", u.balance.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString());
        userVO.put("nickname", u.nickname);
        userVO.put("avatarUrl", u.avatarUrl);
        userVO.put("name", u.name);
        userVO.put("ticketNum", String.valueOf(u.ticketNum));
        userVO.put("mdn", u.mdn);
        userVO.put("integral", u.integral);
        userVO.put("isSign", today.equals(u.lastSignDate) ? "1" : "0");
        return ok(body("userVO", userVO));
    }

    private static Map<String, Object> version(ServerState s, Map<String, String> p) {
        ServerState.Version v = s.version(p.get("type"));
        if (v == null) {
            return fail("1004", "暂无该平台的版本信息");
        }
        return ok(body("updateVO", v));
    }

    private static Map<String, Object> homeBanners(ServerState s, Map<String, String> p) {
        List<ServerState.Banner> list = s.banners(p.get("cityNo"));
        if (list == null) {
            return fail("1005", "该区域暂未开通服务");
        }
        return ok(body("newsVOList", list));
    }

    private static Map<String, Object> orderList(ServerState s, Map<String, String> p) {
        ServerState.User u = s.userBySession(p.get("sessionId"));
        if (u == null) {
            return notLoggedIn();
        }
        String tab = p.get("state");
        if (!"1".equals(tab) && !"2".equals(tab) && !"3".equals(tab)) {
            return fail("1006", "订单状态参数错误");
        }
        int page;
        try {
            page = Integer.parseInt(p.get("page"));
        } catch (NumberFormatException e) {
            page = 1;
        }
        List<Map<String, Object>> orderVOs = new ArrayList<Map<String, Object>>();
        for (ServerState.Order o : s.orders(u.mdn, tab, page, PAGE_SIZE)) {
            Map<String, Object> vo = new LinkedHashMap<String, Object>();
            vo.put("id", o.id);
            vo.put("orderId", o.orderId);
            vo.put("state", o.state);
            vo.put("itemNum", o.itemNum);
            vo.put("receivableAmount", ServerState.amountDue(o).doubleValue());
            vo.put("actualAmount", o.actualAmount);
            vo.put("isRapid", o.isRapid);
            vo.put("createDate", o.createDate);
            vo.put("takeDate", o.takeDate);
            vo.put("orderItemListVO", Collections.emptyList());
            vo.put("orderStateListVO", Collections.emptyList());
            orderVOs.add(vo);
        }
        return ok(body("orderVOs", orderVOs));
    }

    private static Map<String, Object> noReadNum(ServerState s, Map<String, String> p) {
        String sessionId = p.get("sessionId");
        if (sessionId == null || sessionId.isEmpty()) {
            return ok(body("num", 0));
        }
        ServerState.User u = s.userBySession(sessionId);
        if (u == null) {
            return notLoggedIn();
        }
        return ok(body("num", s.unreadCount(u.mdn)));
    }

    static Map<String, Object> notLoggedIn() {
        return fail("1002", "登录已失效，请重新登录");
    }

    static Map<String, Object> body(String key, Object value) {
        Map<String, Object> b = new LinkedHashMap<String, Object>();
        b.put(key, value);
        return b;
    }

    static Map<String, Object> ok(Map<String, Object> responseBody) {
        return envelope("ok", "0", "", responseBody);
    }

    static Map<String, Object> fail(String errorCode, String msg) {
        return envelope("fail", errorCode, msg, new LinkedHashMap<String, Object>());
    }

    private static Map<String, Object> envelope(String result, String errorCode, String msg, Map<String, Object> responseBody) {
        Map<String, Object> response = new LinkedHashMap<String, Object>();
        response.put("errorCode", errorCode);
        response.put("msg", msg);
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("result", result);
        answer.put("response", response);
        answer.put("responseBody", responseBody);
        return answer;
    }

    /** Query-string parameters, then those of a form body (first value of a name wins). */
    private static Map<String, String> params(HttpExchange ex, byte[] raw) {
        Map<String, String> p = new HashMap<String, String>();
        parse(ex.getRequestURI().getRawQuery(), p);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(raw, StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
    }

    private static void parse(String query, Map<String, String> p) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            if (!p.containsKey(name)) {
                p.put(name, value);
            }
        }
    }
}
