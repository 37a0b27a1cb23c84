// Stands in for the app's backend (the REST API that the Retrofit *Api interfaces call); state in memory, seeded from backend-data.json.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    public static final int DEFAULT_PORT = 5000;
    public static final String DATA_FILE = "backend-data.json";
    public static final String SESSION_COOKIE = "session";

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final JsonObject data;
    private final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();
    private final Set<String> paidPatients = Collections.synchronizedSet(new HashSet<>());
    private final List<Route> routes = new ArrayList<>();
    private int nextId = 1000;
    private HttpServer http;

    public BackendServer() {
        this(loadData());
    }

    public BackendServer(JsonObject data) {
        this.data = data;
        addRoutes();
    }

    // ---------------------------------------------------------------- lifecycle

    public synchronized BackendServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        return this;
    }

    public BackendServer start() throws IOException {
        return start(DEFAULT_PORT);
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The value for the app's `ip` setting. */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("backend.port", DEFAULT_PORT);
        BackendServer server = new BackendServer().start(port);
        System.out.println("Backend stand-in on " + server.getUrl());
    }

    // ---------------------------------------------------------------- test-only calls (not reachable over HTTP)

    /** Purchase check: a patient answers has_paid false unless a test sets it here. */
    public void setPatientPaid(String email, boolean paid) {
        if (paid) paidPatients.add(email); else paidPatients.remove(email);
    }

    /** Opens a session for the patient as a login would; returns the Cookie header value the app stores. */
    public synchronized String createSession(String email) {
        JsonObject patient = patientByEmail(email);
        if (patient == null) throw new IllegalArgumentException("no patient " + email);
        String token = UUID.randomUUID().toString();
        sessions.put(token, patient);
        return SESSION_COOKIE + "=" + token + ";";
    }

    /** The in-memory record of a patient (user, patient, homework, journals, points ...), for assertions. */
    public JsonObject getPatientState(String email) {
        return patientByEmail(email);
    }

    public JsonObject getData() {
        return data;
    }

    // ---------------------------------------------------------------- data

    static JsonObject loadData() {
        try {
            String path = System.getProperty("backend.data");
            if (path != null) return parse(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
            InputStream in = BackendServer.class.getResourceAsStream(DATA_FILE);
            if (in != null) return parse(new String(readAll(in), StandardCharsets.UTF_8));
            // The JSON sits beside this source file; look for it from the working directory upwards.
            for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
                File f = new File(dir, "stubs/server/server/" + DATA_FILE);
                if (f.isFile()) return parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + DATA_FILE, e);
        }
        throw new IllegalStateException("cannot find " + DATA_FILE);
    }

    private static JsonObject parse(String json) {
        return JsonParser.parseString(json).getAsJsonObject();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }

    private JsonArray patients() {
        return data.getAsJsonArray("patients");
    }

    private JsonObject org() {
        return data.getAsJsonObject("organization");
    }

    private JsonObject patientByEmail(String email) {
        for (JsonElement p : patients()) {
            if (str(p.getAsJsonObject(), "email").equalsIgnoreCase(email == null ? "" : email)) return p.getAsJsonObject();
        }
        return null;
    }

    /** Hash ids have the app's form: Base64 of a number, a dot, a tag. */
    synchronized String newHash(String tag) {
        int id = nextId++;
        return Base64.getEncoder().encodeToString(String.valueOf(id).getBytes(StandardCharsets.UTF_8)).replace("=", "") + "." + tag;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static JsonArray array(JsonObject o, String key) {
        JsonArray a = o.getAsJsonArray(key);
        if (a == null) {
            a = new JsonArray();
            o.add(key, a);
        }
        return a;
    }

    static JsonObject find(JsonArray list, String key, String value) {
        if (list == null || value == null) return null;
        for (JsonElement e : list) {
            if (e.isJsonObject() && value.equals(str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        }
        return null;
    }

    static JsonObject copy(JsonObject o) {
        return o == null ? null : o.deepCopy();
    }

    static void merge(JsonObject target, JsonObject changes) {
        if (changes == null) return;
        for (Map.Entry<String, JsonElement> e : changes.entrySet()) target.add(e.getKey(), e.getValue());
    }

    static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) o.add((String) keyValues[i], GSON.toJsonTree(keyValues[i + 1]));
        return o;
    }

    static double now() {
        return (double) System.currentTimeMillis();
    }

    static String today() {
        return new SimpleDateFormat("MM/dd/yyyy").format(new Date());
    }

    private JsonObject userOf(JsonObject patient) {
        JsonObject user = copy(patient.getAsJsonObject("user"));
        user.addProperty("has_paid", paidPatients.contains(str(patient, "email")));
        return user;
    }

    // ---------------------------------------------------------------- HTTP plumbing

    interface Handler {
        Reply handle(Ctx c) throws Exception;
    }

    enum Auth { NONE, SESSION, SESSION_OR_AUTH_CODE }

    static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final Auth auth;
        final Handler handler;

        Route(String method, String path, Auth auth, Handler handler) {
            this.method = method;
            this.auth = auth;
            this.handler = handler;
            Matcher m = Pattern.compile("\\{(\\w+)}").matcher(path);
            StringBuffer regex = new StringBuffer();
            while (m.find()) {
                names.add(m.group(1));
                m.appendReplacement(regex, "([^/]+)");
            }
            m.appendTail(regex);
            this.pattern = Pattern.compile(regex.toString() + "/?");
        }
    }

    static final class Reply {
        final int status;
        final JsonElement body;
        final Map<String, String> headers = new HashMap<>();

        Reply(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }

        Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    final class Ctx {
        final HttpExchange exchange;
        final Map<String, String> params = new HashMap<>();
        final Map<String, String> query = new HashMap<>();
        JsonObject patient;
        String sessionToken;
        JsonElement body;

        Ctx(HttpExchange exchange) {
            this.exchange = exchange;
        }

        String param(String name) {
            return params.get(name);
        }

        String query(String name) {
            return query.get(name);
        }

        JsonObject bodyObject() {
            return body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        }

        JsonArray list(String key) {
            return array(patient, key);
        }
    }

    static Reply ok(JsonElement body) {
        return new Reply(200, body);
    }

    static Reply ok(Object body) {
        return new Reply(200, GSON.toJsonTree(body));
    }

    static Reply status(int code, JsonElement body) {
        return new Reply(code, body);
    }

    static Reply notFound() {
        return new Reply(404, obj("message", "not found"));
    }

    private void route(String method, String path, Auth auth, Handler handler) {
        routes.add(new Route(method, path, auth, handler));
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = dispatch(exchange);
        } catch (Exception e) {
            e.printStackTrace();
            reply = status(500, obj("message", String.valueOf(e)));
        }
        byte[] out = reply.body == null ? new byte[0] : GSON.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        for (Map.Entry<String, String> h : reply.headers.entrySet()) exchange.getResponseHeaders().add(h.getKey(), h.getValue());
        exchange.sendResponseHeaders(reply.status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) {
            OutputStream os = exchange.getResponseBody();
            os.write(out);
            os.close();
        }
        exchange.close();
    }

    private synchronized Reply dispatch(HttpExchange exchange) throws Exception {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath();
        Ctx c = new Ctx(exchange);
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                c.query.put(k, v);
            }
        }
        byte[] raw = readAll(exchange.getRequestBody());
        if (raw.length > 0) {
            try {
                c.body = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
            } catch (Exception ignore) {
                c.body = JsonNull.INSTANCE;
            }
        }
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                String p = part.trim();
                if (p.startsWith(SESSION_COOKIE + "=")) {
                    String token = p.substring(SESSION_COOKIE.length() + 1);
                    if (sessions.containsKey(token)) {
                        c.sessionToken = token;
                        c.patient = sessions.get(token);
                    }
                }
            }
        }
        boolean pathKnown = false;
        for (Route r : routes) {
            Matcher m = r.pattern.matcher(path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!r.method.equals(method)) continue;
            for (int i = 0; i < r.names.size(); i++) c.params.put(r.names.get(i), URLDecoder.decode(m.group(i + 1), "UTF-8"));
            if (r.auth == Auth.SESSION_OR_AUTH_CODE && c.patient == null) c.patient = patientByAuthCode(c.query("hw_hash_id"), c.query("auth_code"), c.param("hash_id"));
            if (r.auth != Auth.NONE && c.patient == null) return status(401, obj("message", "not logged in"));
            return r.handler.handle(c);
        }
        return pathKnown ? status(405, obj("message", "method not allowed")) : notFound();
    }

    /** Logged-out homework: the homework's auth_code stands for the session. */
    private JsonObject patientByAuthCode(String hwHashId, String authCode, String pathHashId) {
        if (authCode == null || authCode.isEmpty()) return null;
        String hash = hwHashId != null ? hwHashId : pathHashId;
        for (JsonElement p : patients()) {
            for (JsonElement h : array(p.getAsJsonObject(), "homework")) {
                JsonObject hw = h.getAsJsonObject();
                if (authCode.equals(str(hw, "auth_code")) && (hash == null || hash.equals(str(hw, "hash_id")))) return p.getAsJsonObject();
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- routes

    private void addRoutes() {
        // Start chain: session, user, patient, organisation.
        route("POST", "/api/v15/login", Auth.NONE, this::login);
        route("GET", "/api/v15/is_logged_in", Auth.SESSION, c -> ok(obj("logged_in", true)));
        route("GET", "/api/soft_version", Auth.NONE, c -> ok(obj("soft_version", data.get("soft_version").getAsInt())));
        route("GET", "/api/users", Auth.SESSION, c -> ok(userOf(c.patient)));
        route("GET", "/api/patients/profile", Auth.SESSION, c -> ok(copy(c.patient.getAsJsonObject("patient"))));
        route("GET", "/api/organization/display_info", Auth.SESSION_OR_AUTH_CODE, c -> {
            JsonObject info = copy(org().getAsJsonObject("display_info"));
            info.addProperty("user_hash_id", str(c.patient.getAsJsonObject("user"), "hash_id"));
            return ok(info);
        });
        route("GET", "/api/organization/cobranding", Auth.SESSION, c -> ok(copy(org().getAsJsonObject("cobranding"))));
        route("POST", "/api/push_notifications/register", Auth.SESSION, c -> {
            c.list("push_tokens").add(c.bodyObject());
            return ok(new JsonObject());
        });
        route("GET", "/api/patients/points", Auth.SESSION, c -> ok(copy(c.patient.getAsJsonObject("points"))));
        // (specific /api/patients/... routes are added before this one)
        route("GET", "/api/patients/{hash_id}", Auth.SESSION, c -> ownPatient(c) ? ok(copy(c.patient.getAsJsonObject("patient"))) : notFound());
        route("PATCH", "/api/patients/{hash_id}", Auth.SESSION, c -> {
            if (!ownPatient(c)) return notFound();
            merge(c.patient.getAsJsonObject("patient"), c.bodyObject());
            return ok(copy(c.patient.getAsJsonObject("patient")));
        });
    }

    private boolean ownPatient(Ctx c) {
        return str(c.patient.getAsJsonObject("patient"), "hash_id").equals(c.param("hash_id"));
    }

    private Reply login(Ctx c) {
        JsonObject body = c.bodyObject();
        JsonObject patient = patientByEmail(str(body, "email"));
        if (patient == null) return status(401, obj("code", 1, "message", "username incorrect"));
        if (patient.has("deactivated") && patient.get("deactivated").getAsBoolean()) return status(401, obj("code", 2, "message", "Account is deactivated."));
        int attempts = patient.get("attempts_remaining").getAsInt();
        if (attempts <= 0) return status(429, obj("code", 3, "attempts_remaining", 0, "message", "Account is disabled."));
        if (!str(patient, "password").equals(str(body, "password"))) {
            attempts--;
            patient.addProperty("attempts_remaining", attempts);
            return status(401, obj("code", 1, "attempts_remaining", attempts, "message", "password incorrect"));
        }
        patient.addProperty("attempts_remaining", patient.get("max_attempts").getAsInt());
        String token = UUID.randomUUID().toString();
        sessions.put(token, patient);
        return ok(userOf(patient)).header("Set-Cookie", SESSION_COOKIE + "=" + token + "; Path=/; HttpOnly");
    }
}
