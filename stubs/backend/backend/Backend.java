/*
 * The stand-in backend (stubs/backend): a small working replacement for the app's HTTPS servers, which
 * can't be had here. One HTTPS server on 127.0.0.1:443 answers for all five host names (the hosts file
 * beside this file maps them to this machine; backend.p12 holds its certificate, also trusted by the
 * app's JVM). It serves the endpoints the app calls, seeded from data.json; tokens, balances, recharges,
 * fund moves, new users, status changes and verified flags change in memory as the app calls.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Backend {
    private static final String DIR = System.getProperty("backend.dir", "stubs/backend");
    private static final int PAGE_SIZE = 10;
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter FILTER_DATE = DateTimeFormatter.ofPattern("d-M-yyyy");
    private static final String[] STATUSES = {"success", "pending", "failure", "refunded"};

    private static HttpsServer server;

    private static JSONObject data;
    private static final Map<String, String> tokens = new HashMap<>();
    private static final List<JSONObject> recharges = new ArrayList<>();
    private static final List<JSONObject> funds = new ArrayList<>();
    private static final Set<String> usedQrCodes = new HashSet<>();
    private static int sequence;

    private Backend() {
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stand-in backend on 127.0.0.1:443");
    }

    /** Starts the server once per JVM, and seeds the state afresh on every call. */
    public static synchronized void start() throws Exception {
        reset();
        if (server != null) {
            return;
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(DIR + "/backend.p12")) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", Backend::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
    }

    public static synchronized void reset() throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(DIR, "data.json")), StandardCharsets.UTF_8));
        tokens.clear();
        recharges.clear();
        funds.clear();
        usedQrCodes.clear();
        sequence = 1000;
    }

    /** The seeded data as it stands now, for a test that sets up a case (say a newer app version). */
    public static synchronized JSONObject data() {
        return data;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String reply;
        String type = "application/json";
        int code = 200;
        try {
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(exchange.getRequestMethod())) {
                params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            }
            String path = exchange.getRequestURI().getPath();
            synchronized (Backend.class) {
                if (path.equals("/mt/find_ifsc")) {
                    type = "text/html";
                    reply = ifscPage(params.getOrDefault("bank", ""));
                } else if (path.equals("/api/user/get/name")) {
                    type = "text/plain";
                    JSONObject caller = user(tokens.get(params.get("token")));
                    JSONObject named = user(params.get("parent"));
                    code = caller == null || named == null ? 404 : 200;
                    reply = code == 200 ? named.getString("name") : "";
                } else {
                    reply = api(path.replaceFirst("^/api/", ""), params, exchange.getRequestHeaders().getFirst("token")).toString();
                }
            }
        } catch (RuntimeException | JSONException e) {
            code = 500;
            reply = "{\"error\":true,\"message\":" + JSONObject.quote(String.valueOf(e)) + "}";
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static JSONObject api(String path, Map<String, String> p, String token) throws JSONException {
        if (path.equals("login")) {
            return login(p);
        }
        JSONObject me = user(tokens.get(token));
        if (me == null) {
            return error("Session expired, please log in again");
        }
        // The caller's user in a reply keeps the session's token, as the app stores that user whole.
        JSONObject reply = route(path, p, me);
        JSONObject user = reply.optJSONObject("user");
        if (user != null) {
            user.put("token", token);
        }
        return reply;
    }

    private static JSONObject route(String path, Map<String, String> p, JSONObject me) throws JSONException {
        switch (path) {
            case "ajax/update/check":
                return ok().put("update", Integer.parseInt(p.getOrDefault("version", "0")) < data.getInt("app_version"))
                        .put("verified", me.getInt("verified")).put("news", data.get("news"));
            case "verify/success":
                return verify(me, p);
            case "dashboard":
                return lists(totals(ok(), mine(me))).put("user", publicUser(me)).put("news", data.getJSONArray("news"))
                        .put("verified", me.getInt("verified"));
            case "ajax/number/verify":
                return numberVerify(p.getOrDefault("number", ""));
            case "ajax/offers":
                return offers(p.get("operator"), p.get("circle"));
            case "recharge/prepaid":
                return recharge(me, p, "prepaid", "1");
            case "recharge/postpaid":
                return recharge(me, p, "postpaid", "2");
            case "recharge/dth":
                return recharge(me, p, "dth", "4");
            case "recharge/eb":
                return recharge(me, p, "eb", "9");
            case "recharge/bill_detail":
                return billDetail(p.getOrDefault("number", ""));
            case "transaction/rechargehistory":
                return rechargeHistory(me, p);
            case "fund/deposit":
                return deposit(me, p);
            case "fund/received":
                return fundHistory(me, p, false);
            case "fund/transfer":
                return fundHistory(me, p, true);
            case "user/list":
                return new JSONObject().put("users", agents(me));
            case "user/signup":
                return signup(me, p);
            case "user/status/update":
                return statusUpdate(me, p);
            case "qr/check":
                return qrCheck(p.getOrDefault("token", ""));
            default:
                return error("Unknown endpoint " + path);
        }
    }

    private static JSONObject login(Map<String, String> p) throws JSONException {
        for (JSONObject u : users()) {
            if (u.getString("username").equals(p.get("username")) && u.getString("password").equals(p.get("password"))) {
                String token = UUID.randomUUID().toString();
                tokens.put(token, u.getString("id"));
                return lists(ok()).put("user", publicUser(u).put("token", token));
            }
        }
        return error("Invalid username or password");
    }

    private static JSONObject verify(JSONObject me, Map<String, String> p) throws JSONException {
        String mobile = p.getOrDefault("mobile", "");
        if (!p.getOrDefault("id_token", "").isEmpty() && !mobile.isEmpty() && mobile.endsWith(me.getString("mobile"))) {
            me.put("verified", 1);
            return ok().put("status", "success").put("message", "Mobile number verified");
        }
        return ok().put("status", "failed").put("message", "This number is not the one on your account");
    }

    private static JSONObject numberVerify(String number) throws JSONException {
        JSONObject reply = ok().put("operator", JSONObject.NULL).put("circle", JSONObject.NULL);
        for (JSONObject o : objects("prefixes")) {
            JSONObject prefix = o;
            if (number.startsWith(prefix.getString("prefix"))) {
                JSONObject operator = operator("prepaid", prefix.getString("operator_code"));
                reply.put("operator", new JSONObject().put("operator", operator.getString("operator"))
                        .put("operator_code", operator.getString("operator_code")).put("id", operator.getString("id"))
                        .put("image_url", operator.getString("image_url")).put("parent", operator.getString("parent")));
                for (JSONObject c : objects("circle")) {
                    if (c.getString("circle_code").equals(prefix.getString("circle_code"))) {
                        reply.put("circle", c);
                    }
                }
                JSONObject offers = offers(prefix.getString("operator_code"), prefix.getString("circle_code"));
                return reply.put("offer", offers.get("offer")).put("tabs", offers.get("tabs"));
            }
        }
        return reply.put("offer", new JSONArray()).put("tabs", new JSONArray());
    }

    /** The operator's offers (of that circle, where one is given), and the tabs of their types. */
    private static JSONObject offers(String operator, String circle) throws JSONException {
        JSONArray offers = new JSONArray();
        Set<String> types = new HashSet<>();
        for (JSONObject o : objects("offers")) {
            JSONObject offer = o;
            if (offer.getString("operator").equals(operator) && (circle == null || circle.equals(offer.optString("circle")))) {
                offers.put(offer);
                types.add(offer.getString("type"));
            }
        }
        JSONArray tabs = new JSONArray();
        for (JSONObject t : objects("tabs")) {
            if (types.contains(t.getString("type"))) {
                tabs.put(t);
            }
        }
        return ok().put("offer", offers).put("tabs", tabs);
    }

    private static JSONObject recharge(JSONObject me, Map<String, String> p, String list, String service) throws JSONException {
        JSONObject operator = operator(list, p.getOrDefault("operator", ""));
        double amount = Double.parseDouble(p.getOrDefault("amount", "0"));
        double balance = me.getDouble("balance");
        JSONObject reply = ok().put("news", data.getJSONArray("news"));
        if (operator == null || amount < 0 || balance < amount) {
            String why = operator == null ? "Unknown operator" : "Insufficient balance";
            return reply.put("status", "FAILURE").put("message", why).put("user", publicUser(me));
        }
        me.put("balance", balance - amount);
        int id = ++sequence;
        recharges.add(new JSONObject().put("user", me.getString("id")).put("number", p.getOrDefault("number", ""))
                .put("transaction_id", "TXN" + id).put("amount", amount).put("previous_balance", balance)
                .put("after_balance", balance - amount).put("operator", operator.getString("id")).put("service", service)
                .put("status", "SUCCESS").put("created_at", LocalDateTime.now().format(STAMP))
                .put("operator_transaction_id", "OP" + id).put("actual_amount", amount)
                .put("type", p.getOrDefault("type", "")).put("desc", p.getOrDefault("desc", "")));
        return reply.put("status", "SUCCESS").put("message", "Recharge of " + amount + " to " + p.get("number") + " done")
                .put("user", publicUser(me));
    }

    private static JSONObject billDetail(String number) throws JSONException {
        for (JSONObject o : objects("bills")) {
            JSONObject bill = o;
            if (bill.getString("number").equals(number)) {
                return ok().put("title", bill.getString("title")).put("message", bill.getString("message"))
                        .put("amount", bill.getString("amount")).put("disable", bill.getBoolean("disable"));
            }
        }
        // An unknown number is no dead session: no bill, and no amount to fill in.
        return ok().put("title", "No bill found").put("message", "No bill found for consumer number " + number);
    }

    private static JSONObject rechargeHistory(JSONObject me, Map<String, String> p) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject r : mine(me)) {
            LocalDate day = LocalDateTime.parse(r.getString("created_at"), STAMP).toLocalDate();
            if ((isSet(p, "from") && day.isBefore(LocalDate.parse(p.get("from"), FILTER_DATE)))
                    || (isSet(p, "to") && day.isAfter(LocalDate.parse(p.get("to"), FILTER_DATE)))
                    || (isSet(p, "status") && !r.getString("status").equalsIgnoreCase(p.get("status")))
                    || (isSet(p, "number") && !r.getString("number").contains(p.get("number")))) {
                continue;
            }
            rows.add(r);
        }
        JSONObject reply = totals(new JSONObject(), rows).put("users", agents(me));
        return reply.put("RechargeHistory", page(rows, p, "https://recharge.example/api/transaction/rechargehistory"));
    }

    private static JSONObject deposit(JSONObject me, Map<String, String> p) throws JSONException {
        JSONObject agent = user(p.get("user"));
        double amount = Double.parseDouble(p.getOrDefault("amount", "0"));
        double balance = me.getDouble("balance");
        JSONObject reply = ok();
        if (agent == null || !agent.getString("parent").equals(me.getString("id")) || amount <= 0 || balance < amount) {
            return reply.put("status", "FAILURE").put("message", "Transfer not allowed").put("user", publicUser(me));
        }
        double agentBalance = agent.getDouble("balance");
        me.put("balance", balance - amount);
        agent.put("balance", agentBalance + amount);
        funds.add(new JSONObject().put("from", me.getString("id")).put("to", agent.getString("id")).put("amount", amount)
                .put("from_previous", balance).put("from_after", balance - amount).put("to_previous", agentBalance)
                .put("to_after", agentBalance + amount).put("description", "Deposit by " + me.getString("name"))
                .put("created_at", LocalDateTime.now().format(STAMP)));
        return reply.put("status", "SUCCESS").put("message", "Rs " + amount + " sent to " + agent.getString("name"))
                .put("user", publicUser(me));
    }

    /** The caller's fund moves of one direction, with the other party's id and name and the caller's balances. */
    private static JSONObject fundHistory(JSONObject me, Map<String, String> p, boolean transfer) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        String side = transfer ? "from" : "to";
        String other = transfer ? "to" : "from";
        for (JSONObject move : funds) {
            if (move.getString(side).equals(me.getString("id"))) {
                JSONObject party = user(move.getString(other));
                rows.add(new JSONObject().put("type", transfer ? "transfer" : "received").put("amount", move.getDouble("amount"))
                        .put("previous_balance", move.getDouble(side + "_previous")).put("after_balance", move.getDouble(side + "_after"))
                        .put("description", move.getString("description")).put("created_at", move.getString("created_at"))
                        .put("user", party.getString("id")).put("name", party.getString("name")));
            }
        }
        return ok().put("funds", page(rows, p, "https://backend.example/api/fund/" + (transfer ? "transfer" : "received")));
    }

    private static JSONObject signup(JSONObject me, Map<String, String> p) throws JSONException {
        String username = p.getOrDefault("username", "");
        for (JSONObject u : users()) {
            if (u.getString("username").equalsIgnoreCase(username)) {
                return ok().put("status", "FAILURE").put("message", "The username " + username + " is taken");
            }
        }
        if (username.isEmpty() || p.getOrDefault("password", "").isEmpty()) {
            return ok().put("status", "FAILURE").put("message", "Username and password are needed");
        }
        String id = String.valueOf(users().size() + 1);
        data.getJSONArray("users").put(new JSONObject().put("id", id).put("name", p.getOrDefault("name", ""))
                .put("email", p.getOrDefault("email", "")).put("mobile", p.getOrDefault("mobile", "")).put("username", username)
                .put("password", p.get("password")).put("balance", 0).put("level", String.valueOf(me.getInt("level") + 1))
                .put("role", p.getOrDefault("role", "2")).put("city", "").put("address", "").put("parent", me.getString("id"))
                .put("status", "1").put("verified", 0));
        return ok().put("status", "SUCCESS").put("message", "Agent " + username + " created");
    }

    private static JSONObject statusUpdate(JSONObject me, Map<String, String> p) throws JSONException {
        JSONObject agent = user(p.get("user"));
        if (agent == null || !agent.getString("parent").equals(me.getString("id"))) {
            return ok().put("status", "FAILURE").put("message", "Not your agent");
        }
        agent.put("status", p.getOrDefault("status", agent.getString("status")));
        return ok().put("status", "SUCCESS").put("message", agent.getString("name") + " is now " + ("0".equals(agent.getString("status")) ? "inactive" : "active"));
    }

    private static JSONObject qrCheck(String code) throws JSONException {
        boolean valid = false;
        JSONArray codes = data.getJSONArray("qr_codes");
        for (int i = 0; i < codes.length(); i++) {
            valid |= codes.getString(i).equals(code);
        }
        valid = valid && usedQrCodes.add(code);
        return ok().put("status", valid ? "SUCCESS" : "FAILURE").put("message", valid ? "QR code accepted" : "Invalid or used QR code");
    }

    private static String ifscPage(String bank) throws JSONException {
        StringBuilder page = new StringBuilder("<html><body><h3>IFSC codes of " + bank + "</h3><ul>");
        for (JSONObject o : objects("ifsc")) {
            JSONObject branch = o;
            if (branch.getString("bank").equalsIgnoreCase(bank)) {
                page.append("<li><a href=\"javascript:Android.passIFSC('").append(branch.getString("ifsc")).append("')\">")
                        .append(branch.getString("branch")).append(" ").append(branch.getString("ifsc")).append("</a></li>");
            }
        }
        return page.append("</ul></body></html>").toString();
    }

    /** Sums of the amounts by status, and their counts. */
    private static JSONObject totals(JSONObject reply, List<JSONObject> rows) throws JSONException {
        for (String status : STATUSES) {
            double sum = 0;
            int count = 0;
            for (JSONObject r : rows) {
                if (r.getString("status").equalsIgnoreCase(status)) {
                    sum += r.getDouble("amount");
                    count++;
                }
            }
            reply.put(status, sum).put(status + "_count", count);
        }
        return reply;
    }

    /** One page of rows, newest first, with the next page's url or null after the last. */
    private static JSONObject page(List<JSONObject> rows, Map<String, String> p, String url) throws JSONException {
        List<JSONObject> newest = new ArrayList<>(rows);
        java.util.Collections.reverse(newest);
        int page = isSet(p, "page") ? Integer.parseInt(p.get("page")) : 1;
        JSONArray items = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(page * PAGE_SIZE, newest.size()); i++) {
            items.put(newest.get(i));
        }
        Object next = page * PAGE_SIZE < newest.size() ? url + "?page=" + (page + 1) : JSONObject.NULL;
        return new JSONObject().put("total", newest.size()).put("next_page_url", next).put("data", items);
    }

    private static JSONObject lists(JSONObject reply) throws JSONException {
        for (String key : new String[] {"prepaid", "postpaid", "dth", "eb", "circle", "service", "privilege"}) {
            reply.put(key, data.getJSONArray(key));
        }
        return reply;
    }

    private static List<JSONObject> mine(JSONObject me) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject r : recharges) {
            if (r.getString("user").equals(me.getString("id"))) {
                rows.add(r);
            }
        }
        return rows;
    }

    private static JSONArray agents(JSONObject me) throws JSONException {
        JSONArray agents = new JSONArray();
        for (JSONObject u : users()) {
            if (u.getString("parent").equals(me.getString("id"))) {
                agents.put(publicUser(u));
            }
        }
        return agents;
    }

    private static JSONObject operator(String list, String code) throws JSONException {
        for (JSONObject o : objects(list)) {
            if (o.getString("operator_code").equals(code)) {
                return o;
            }
        }
        return null;
    }

    private static List<JSONObject> users() throws JSONException {
        return objects("users");
    }

    private static List<JSONObject> objects(String key) throws JSONException {
        JSONArray array = data.getJSONArray(key);
        List<JSONObject> objects = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            objects.add(array.getJSONObject(i));
        }
        return objects;
    }

    private static JSONObject user(String id) throws JSONException {
        for (JSONObject u : users()) {
            if (u.getString("id").equals(id)) {
                return u;
            }
        }
        return null;
    }

    /** The user as the app reads it: every field as text, without the password. */
    private static JSONObject publicUser(JSONObject u) throws JSONException {
        JSONObject copy = new JSONObject();
        for (java.util.Iterator<String> keys = u.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!key.equals("password")) {
                copy.put(key, String.valueOf(u.get(key)));
            }
        }
        return copy;
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("error", false);
    }

    private static JSONObject error(String message) throws JSONException {
        return new JSONObject().put("error", true).put("message", message);
    }

    private static boolean isSet(Map<String, String> p, String key) {
        return p.get(key) != null && !p.get(key).isEmpty();
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> params = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }
}
