/*
 * Stand-in for the app's server (stubs/server), for tests and local runs: the JDK's HTTP server on
 * 127.0.0.1, answering the POSTs that ServerAPI makes. It keeps users, pending sign-ups, session
 * tokens and each user's boats in memory, and serves the species lists of species.json. The
 * confirmation code that the real server sends by SMS is printed instead.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class StubServer {

    private final HttpServer http;
    private final JSONObject species;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, JSONObject> usersByEmail = new HashMap<>();
    private final Map<Long, JSONObject> pendingSignups = new HashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<Long, JSONArray> boats = new HashMap<>();
    /** The last code "sent" to each phone number. */
    public final Map<String, String> smsSent = new HashMap<>();
    private long nextId = 1;

    private StubServer(int port) throws IOException, JSONException {
        try (InputStream in = StubServer.class.getResourceAsStream("/species.json")) {
            species = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Port 0 takes a free one. */
    public static StubServer start(int port) throws IOException, JSONException {
        return new StubServer(port);
    }

    /** The base URL for ServerAPI's sardinha2030.serverurl setting. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String body = "";
        try {
            String in = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject req = in.isBlank() ? new JSONObject() : new JSONObject(in);
            String path = ex.getRequestURI().getPath();
            if (!"POST".equals(ex.getRequestMethod())) {
                status = 405;
            } else if (path.startsWith("/mapi/ausr/")) {
                Long user = userOf(ex.getRequestHeaders().getFirst("Authorization"));
                JSONObject res = user == null ? null : authed(path, user, req);
                if (user == null) status = 403;
                else if (res == null) status = 404;
                else body = res.toString();
            } else {
                JSONObject res = open(path, req);
                if (res == null) status = 404;
                else body = res.toString();
            }
        } catch (JSONException e) {
            status = 400;
        }
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Long userOf(String authorization) {
        if (authorization == null || !authorization.startsWith("Token ")) return null;
        synchronized (this) {
            return tokens.get(authorization.substring("Token ".length()));
        }
    }

    /** Paths open without a token; null for an unknown path. */
    public synchronized JSONObject open(String path, JSONObject req) throws JSONException {
        switch (path) {
            case "/mapi/usr/loguspwd/":
                return login(req.optString("e"), req.optString("p"));
            case "/mapi/usr/regist/":
                return signup(req.optString("n"), req.optString("p"), req.optString("e"), req.optString("pw"));
            case "/mapi/usr/registconf/":
                return confirm(req.optLong("ti", -1), req.optString("cu"), req.optString("ct"));
            default:
                return null;
        }
    }

    /** Paths that need a user's token; null for an unknown path. */
    public synchronized JSONObject authed(String path, long user, JSONObject req) throws JSONException {
        switch (path) {
            case "/mapi/ausr/uboatadd/":
                return addBoat(user, req.optString("bn").trim(), req.optString("bp").trim(), req.optString("bc").trim());
            case "/mapi/ausr/boats/":
                return ok(boats.getOrDefault(user, new JSONArray()));
            case "/mapi/ausr/specbirds/":
                return ok(species.getJSONArray("birds"));
            case "/mapi/ausr/specmammals/":
                return ok(species.getJSONArray("mammals"));
            case "/mapi/ausr/specturtles/":
                return ok(species.getJSONArray("turtles"));
            default:
                return null;
        }
    }

    /** Error 1: unknown email or wrong password. */
    public synchronized JSONObject login(String email, String password) throws JSONException {
        JSONObject user = usersByEmail.get(email);
        if (user == null || !user.getString("pw").equals(password)) return error(1, "wrong credentials");
        return ok(new JSONObject().put("lt", newToken(user.getLong("id"))).put("ui", user.getLong("id")));
    }

    /** Error 2: the phone is not +351 and nine digits; error 3: a field is empty or the email is taken. */
    public synchronized JSONObject signup(String name, String phone, String email, String password) throws JSONException {
        if (!phone.matches("\\+351\\d{9}")) return error(2, "invalid phone");
        if (name.isBlank() || email.isBlank() || password.isEmpty()) return error(3, "missing field");
        if (usersByEmail.containsKey(email)) return error(3, "email already registered");
        long id = nextId++;
        String code = String.format("%06d", random.nextInt(1000000));
        String confirmToken = UUID.randomUUID().toString();
        pendingSignups.put(id, new JSONObject().put("n", name).put("p", phone).put("e", email).put("pw", password)
                .put("tc", confirmToken).put("code", code));
        // In place of the SMS that the real server sends, tests read the code from smsSent, as
        // ServerTest.newUser does before confirming; the printed line below serves local runs
        // instead.
        smsSent.put(phone, code);
        System.out.println("[stub server] SMS to " + phone + ": confirmation code " + code);
        return ok(new JSONObject().put("tc", confirmToken).put("ti", id));
    }

    /** Error 1: no such sign-up, or the token or code does not match. */
    public synchronized JSONObject confirm(long signupId, String code, String confirmToken) throws JSONException {
        JSONObject p = pendingSignups.get(signupId);
        if (p == null || !p.getString("tc").equals(confirmToken) || !p.getString("code").equals(code)) return error(1, "wrong code");
        pendingSignups.remove(signupId);
        long id = nextId++;
        usersByEmail.put(p.getString("e"), new JSONObject().put("id", id).put("n", p.getString("n"))
                .put("p", p.getString("p")).put("pw", p.getString("pw")));
        return ok(new JSONObject().put("st", newToken(id)).put("ui", id));
    }

    /** Error 1: the CFR is not three letters and nine digits; error 2: no name or plate. */
    public synchronized JSONObject addBoat(long user, String name, String plate, String cfr) throws JSONException {
        if (!cfr.matches("[A-Za-z]{3}\\d{9}")) return error(1, "invalid CFR");
        if (name.isEmpty() || plate.isEmpty()) return error(2, "missing field");
        long id = nextId++;
        boats.computeIfAbsent(user, u -> new JSONArray())
                .put(new JSONObject().put("i", id).put("n", name).put("p", plate).put("c", cfr.toUpperCase()));
        return ok(new JSONObject().put("i", id));
    }

    private String newToken(long user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        return token;
    }

    private static JSONObject ok(Object result) throws JSONException {
        return new JSONObject().put("status", 1).put("result", result);
    }

    private static JSONObject error(int code, String extra) throws JSONException {
        return new JSONObject().put("status", 0).put("error", new JSONObject().put("code", code).put("extra", extra));
    }
}
