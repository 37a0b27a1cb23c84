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

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final JsonObject data;
    private final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();
    private final Set<String> paidPatients = Collections.synchronizedSet(new HashSet<>());
    private final List<Route> routes = new ArrayList<>();
    private int nextId = 100000;
    private volatile boolean appOutdated;
    private HttpServer http;
    private java.util.concurrent.ExecutorService executor;

    public BackendServer() {
        this(loadData());
    }

    public BackendServer(JsonObject data) {
        this.data = data;
        for (JsonElement p : array(data, "patients")) dueNowIfUndated(array(p.getAsJsonObject(), "homework"));
        addRoutes();
    }

    // ---------------------------------------------------------------- lifecycle

    public synchronized BackendServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.start();
        return this;
    }

    public BackendServer start() throws IOException {
        return start(Integer.getInteger("backend.port", DEFAULT_PORT));
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
            executor.shutdownNow();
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

    /** Deactivates (or reactivates) an account: its login and every call of its sessions answer 401 with code 2. */
    public synchronized void setPatientDeactivated(String email, boolean deactivated) {
        patientByEmail(email).addProperty("deactivated", deactivated);
    }

    /** Makes the server refuse this app version: is_logged_in answers 410 and login 404, as for an outdated app. */
    public void setAppOutdated(boolean outdated) {
        appOutdated = outdated;
    }

    /** Opens a session for a paid patient as a login would; returns the Cookie header value the app stores. */
    public synchronized String createSession(String email) {
        JsonObject patient = patientByEmail(email);
        if (patient == null) throw new IllegalArgumentException("no patient " + email);
        if (!paid(patient)) throw new IllegalStateException("patient " + email + " has not paid: no session");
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

    /** The backend gives every homework a due date (the home feed reads it): homework without one is due now. */
    static void dueNowIfUndated(JsonArray homework) {
        for (JsonElement hw : homework) if (num(hw.getAsJsonObject(), "due_date", -1) < 0) hw.getAsJsonObject().addProperty("due_date", now());
    }

    static double now() {
        return (double) System.currentTimeMillis();
    }

    static String today() {
        return new SimpleDateFormat("MM/dd/yyyy").format(new Date());
    }

    private JsonObject userOf(JsonObject patient) {
        JsonObject user = copy(patient.getAsJsonObject("user"));
        user.addProperty("has_paid", paid(patient));
        return user;
    }

    private boolean paid(JsonObject patient) {
        return paidPatients.contains(str(patient, "email"));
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
        byte[] raw;
        String contentType = "application/json; charset=utf-8";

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
        // "{server}" in the data stands for this server's own address.
        byte[] out = reply.raw != null ? reply.raw
                : reply.body == null ? new byte[0] : GSON.toJson(reply.body).replace("{server}", "http://127.0.0.1:" + getPort()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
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
            if (r.auth == Auth.SESSION_OR_AUTH_CODE && c.patient == null) c.patient = patientByAuthCode(str(c.bodyObject(), "hw_hash_id"), str(c.bodyObject(), "auth_code"), null);
            if (appOutdated && path.equals("/api/v15/is_logged_in")) return status(410, obj("message", "app version is out of date"));
            if (appOutdated && path.equals("/api/v15/login")) return status(404, obj("message", "app version is out of date"));
            if (appOutdated && path.startsWith("/api/patients/register/") && !path.endsWith("/registration_code_information")) return status(501, obj("code", path.endsWith("/submit") ? new int[]{1} : (Object) 1, "message", "app version is out of date"));
            if (r.auth != Auth.NONE && c.patient == null) return status(401, obj("message", "not logged in"));
            if (c.patient != null && bool(c.patient, "deactivated")) return status(401, obj("code", 2, "message", "Account is deactivated."));
            return r.handler.handle(c);
        }
        return pathKnown ? status(405, obj("message", "method not allowed")) : notFound();
    }

    /** Logged-out homework: the homework's auth_code stands for the session. */
    private JsonObject patientByAuthCode(String hwHashId, String authCode, String pathHashId) {
        if (authCode == null || authCode.isEmpty()) return null;
        String hash = hwHashId != null && !hwHashId.isEmpty() ? hwHashId : pathHashId;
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
        addActivityRoutes();
        addAccountRoutes();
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
        if (bool(patient, "deactivated")) return status(401, obj("code", 2, "message", "Account is deactivated."));
        int attempts = patient.get("attempts_remaining").getAsInt();
        if (attempts <= 0) return status(429, obj("code", 3, "attempts_remaining", 0, "message", "Account is disabled."));
        if (str(patient, "password").isEmpty() || !str(patient, "password").equals(str(body, "password"))) {
            attempts--;
            patient.addProperty("attempts_remaining", attempts);
            return status(401, obj("code", 1, "attempts_remaining", attempts, "message", "password incorrect"));
        }
        patient.addProperty("attempts_remaining", patient.get("max_attempts").getAsInt());
        return loggedIn(patient);
    }

    // ---------------------------------------------------------------- activities

    private void addActivityRoutes() {
        // Homework and the to-do list.
        route("GET", "/api/patients/todolist", Auth.SESSION, c -> ok(toDo(c.patient)));
        route("GET", "/api/patients/homework/v2", Auth.SESSION, c -> ok(toDo(c.patient)));
        route("POST", "/api/patients/homework/next", Auth.SESSION_OR_AUTH_CODE, c -> {
            JsonObject hw = findHomework(c.patient, str(c.bodyObject(), "hw_hash_id"));
            if (hw != null) hw.addProperty("skipped", true);
            return ok(completion(c, str(c.bodyObject(), "hw_hash_id"), false));
        });
        route("GET", "/api/patients/homework", Auth.SESSION, c -> {
            JsonArray out = new JsonArray();
            String completed = c.query("completed");
            for (JsonObject hw : allHomework(c.patient)) {
                if (completed != null && Boolean.parseBoolean(completed) != bool(hw, "completed")) continue;
                double due = num(hw, "due_date", -1);
                if (due >= 0 && c.query("start_date") != null && due < Double.parseDouble(c.query("start_date"))) continue;
                if (due >= 0 && c.query("end_date") != null && due > Double.parseDouble(c.query("end_date"))) continue;
                out.add(hw);
            }
            return ok(out);
        });
        route("POST", "/api/patients/homework", Auth.SESSION, c -> {
            JsonObject hw = c.bodyObject().deepCopy();
            hw.addProperty("hash_id", newHash("hw"));
            hw.addProperty("completed", false);
            c.list("homework").add(hw);
            dueNowIfUndated(c.list("homework"));
            return ok(hw);
        });
        route("GET", "/api/patients/homework/{hash_id}", Auth.SESSION_OR_AUTH_CODE, c -> {
            JsonObject hw = findHomework(c.patient, c.param("hash_id"));
            return hw == null ? notFound() : ok(hw);
        });
        route("PATCH", "/api/patients/homework/{hash_id}", Auth.SESSION_OR_AUTH_CODE, c -> {
            if (findHomework(c.patient, c.param("hash_id")) == null) return notFound();
            c.bodyObject().addProperty("hw_hash_id", c.param("hash_id"));
            return ok(completion(c, c.param("hash_id"), true));
        });
        route("GET", "/api/patients/pdfs", Auth.SESSION, c -> {
            JsonArray out = new JsonArray();
            for (JsonObject hw : allHomework(c.patient)) if (hw.has("file") && !hw.get("file").isJsonNull()) out.add(hw);
            return ok(out);
        });
        route("GET", "/api/files/{hash_id}", Auth.SESSION, c -> status(302, null).header("Location", "/static/files/" + c.param("hash_id") + ".pdf"));
        route("GET", "/static/{path}", Auth.NONE, this::staticFile);
        route("GET", "/static/files/{path}", Auth.NONE, this::staticFile);

        // Journeys.
        route("GET", "/api/patients/journey", Auth.SESSION, c -> {
            if (c.query("journey_hash_id") != null) {
                JsonObject j = find(c.list("journeys"), "hash_id", c.query("journey_hash_id"));
                return j == null ? notFound() : ok(journeySteps(j));
            }
            JsonObject j = find(c.list("journeys"), "bundle_hash_id", c.query("bundle_hash_id"));
            if (j == null) return notFound();
            JsonArray items = new JsonArray();
            for (JsonElement step : array(j, "steps")) items.addAll(array(step.getAsJsonObject(), "items"));
            return ok(obj("title", str(j, "title"), "description", str(j, "description"), "items", items));
        });
        route("PATCH", "/api/patients/journey", Auth.SESSION, c -> {
            JsonObject body = c.bodyObject();
            JsonObject j = body.has("journey_hash_id") ? find(c.list("journeys"), "hash_id", str(body, "journey_hash_id"))
                    : find(c.list("journeys"), "bundle_hash_id", str(body, "bundle_hash_id"));
            if (j == null) return notFound();
            if (bool(body, "skip_journey")) j.addProperty("removed", true);
            return ok(new JsonObject());
        });
        route("POST", "/api/patients/journey/start", Auth.SESSION, c -> {
            JsonObject j = find(c.list("journeys"), "hash_id", str(c.bodyObject(), "journey_hash_id"));
            if (j == null) return notFound();
            j.addProperty("is_started", true);
            j.addProperty("is_assigned", true);
            j.addProperty("removed", false);
            JsonObject next = null;
            for (JsonElement step : array(j, "steps")) {
                for (JsonElement item : array(step.getAsJsonObject(), "items")) {
                    if (next == null && !bool(item.getAsJsonObject(), "completed")) next = item.getAsJsonObject();
                }
            }
            return ok(obj("next_hw", next, "hash_id", str(j, "hash_id")));
        });

        // Journals.
        route("GET", "/api/v15/patients/journals", Auth.SESSION, c -> {
            JsonArray out = new JsonArray();
            JsonArray journals = c.list("journals");
            for (int i = journals.size() - 1; i >= 0; i--) out.add(journals.get(i));
            return ok(out);
        });
        route("GET", "/api/v15/patients/journals/{hash_id}", Auth.SESSION, c -> {
            JsonObject j = find(c.list("journals"), "hash_id", c.param("hash_id"));
            return j == null ? notFound() : ok(j);
        });
        route("POST", "/api/v15/patients/journals", Auth.SESSION_OR_AUTH_CODE, c -> {
            JsonObject body = c.bodyObject();
            String hash = newHash("jrn");
            c.list("journals").add(obj("hash_id", hash, "hidden", bool(body, "hidden"), "title", str(body, "title"),
                    "contents", str(body, "contents"), "date_created", now(), "date_edited", now()));
            return ok(completion(c, hash, true));
        });
        route("PATCH", "/api/v15/patients/journals/{hash_id}", Auth.SESSION, c -> {
            JsonObject j = find(c.list("journals"), "hash_id", c.param("hash_id"));
            if (j == null) return notFound();
            JsonObject body = c.bodyObject();
            for (String key : new String[]{"title", "contents", "hidden"}) if (body.has(key)) j.add(key, body.get(key));
            j.addProperty("date_edited", now());
            return ok(completion(c, c.param("hash_id"), true));
        });
        route("DELETE", "/api/v15/patients/journals/{hash_id}", Auth.SESSION, c -> {
            JsonObject j = find(c.list("journals"), "hash_id", c.param("hash_id"));
            if (j == null) return notFound();
            c.list("journals").remove(j);
            return ok(new JsonObject());
        });

        // Goals and notification settings.
        // A sleep goal is offered to a patient who has had one or has tracked sleep.
        route("GET", "/api/patients/goals", Auth.SESSION, c -> ok(obj("eligibility", obj("sleep", c.list("goals").size() > 0 || sleepTracked(c.patient, null)),
                "sleep_goal", currentGoal(c.patient))));
        route("POST", "/api/patients/goals", Auth.SESSION, c -> {
            JsonObject body = c.bodyObject();
            JsonObject old = currentGoal(c.patient);
            if (old != null) endGoal(old, "patient");
            JsonArray days = new JsonArray();
            for (int i = 0; i < 7; i++) days.add(false);
            JsonObject goal = obj("hash_id", newHash("goal"), "start_date", body.has("start_date") ? str(body, "start_date") : today(),
                    "ended_date", null, "ended_by", null, "frequency", str(body, "frequency"), "completed", false, "period_completion_state", days);
            c.list("goals").add(goal);
            if (sleepTracked(c.patient, today())) markGoalDay(c.patient);
            return ok(goalReply(c.patient, goal));
        });
        route("PATCH", "/api/patients/goals/{hash_id}", Auth.SESSION, c -> {
            JsonObject goal = find(c.list("goals"), "hash_id", c.param("hash_id"));
            if (goal == null) return notFound();
            merge(goal, c.bodyObject());
            return ok(goalReply(c.patient, goal));
        });
        route("DELETE", "/api/patients/goals/{hash_id}", Auth.SESSION, c -> {
            JsonObject goal = find(c.list("goals"), "hash_id", c.param("hash_id"));
            if (goal == null) return notFound();
            endGoal(goal, "patient");
            return ok(new JsonObject());
        });
        route("GET", "/api/patients/notification_settings", Auth.SESSION, c -> ok(settings(c.patient)));
        route("PATCH", "/api/patients/notification_settings", Auth.SESSION, c -> {
            // The app sends the whole NotificationSettings with nulls for what it leaves unchanged.
            for (Map.Entry<String, JsonElement> e : c.bodyObject().entrySet()) if (!e.getValue().isJsonNull()) settings(c.patient).add(e.getKey(), e.getValue());
            return ok(settings(c.patient));
        });
        route("POST", "/api/patients/feelings", Auth.SESSION, c -> {
            c.list("feelings").add(obj("date_created", now(), "feelings", c.bodyObject()));
            return ok(new JsonObject());
        });

        // Trackers, sessions, breathing, audio, video.
        route("POST", "/api/v15/patients/subjectivemetrics", Auth.SESSION_OR_AUTH_CODE, c -> {
            String hash = newHash("sm");
            JsonObject entry = c.bodyObject().deepCopy();
            entry.addProperty("hash_id", hash);
            entry.addProperty("date_created", now());
            c.list("subjective_metrics").add(entry);
            if (entry.has("sleep")) markGoalDay(c.patient);
            return ok(completion(c, hash, true));
        });
        route("POST", "/api/patients/sessions", Auth.SESSION_OR_AUTH_CODE, c -> {
            String hash = newHash("ses");
            JsonObject entry = c.bodyObject().deepCopy();
            entry.addProperty("hash_id", hash);
            entry.addProperty("date_created", now());
            c.list("sessions").add(entry);
            return ok(completion(c, hash, true));
        });
        route("GET", "/api/patients/guided_breathing/info", Auth.SESSION, c -> ok(data.get("guided_breathing")));
        route("GET", "/api/patients/audio", Auth.SESSION, c -> {
            JsonObject audios = data.getAsJsonObject("audio").deepCopy();
            JsonArray recently = new JsonArray();
            for (JsonElement played : c.list("audio_played")) {
                JsonObject file = findAudio(str(played.getAsJsonObject(), "hash_id"));
                if (file != null) recently.add(obj("type", "file", "file", file, "group", null));
            }
            audios.add("Recently", recently);
            return ok(audios);
        });
        route("POST", "/api/patients/audio", Auth.SESSION_OR_AUTH_CODE, c -> {
            JsonObject entry = c.bodyObject().deepCopy();
            entry.addProperty("date_created", now());
            c.list("audio_played").add(entry);
            return ok(completion(c, newHash("aud"), true));
        });
        route("GET", "/api/patients/videos/v2", Auth.SESSION, c -> {
            JsonObject videos = data.getAsJsonObject("videos").deepCopy();
            for (Map.Entry<String, JsonElement> e : videos.entrySet()) {
                for (JsonElement v : e.getValue().getAsJsonArray()) {
                    JsonObject video = v.getAsJsonObject();
                    video.addProperty("is_favorite", contains(c.list("favorite_videos"), str(video, "hash_id")));
                    video.addProperty("completed", find(c.list("videos_watched"), "video_hash_id", str(video, "hash_id")) != null);
                }
            }
            return ok(videos);
        });
        route("POST", "/api/patients/videos", Auth.SESSION, c -> {
            JsonObject entry = c.bodyObject().deepCopy();
            entry.addProperty("date_created", now());
            c.list("videos_watched").add(entry);
            return ok(completion(c, newHash("vid"), true));
        });
        route("POST", "/api/patients/videos/favorite", Auth.SESSION, c -> {
            String hash = str(c.bodyObject(), "hash_id");
            if (!contains(c.list("favorite_videos"), hash)) c.list("favorite_videos").add(hash);
            return ok(new JsonObject());
        });
        route("DELETE", "/api/patients/videos/favorite", Auth.SESSION, c -> {
            c.list("favorite_videos").remove(new com.google.gson.JsonPrimitive(str(c.bodyObject(), "hash_id")));
            return ok(new JsonObject());
        });
        route("GET", "/api/patients/videos/favorite/{hash_id}", Auth.SESSION, c -> ok(obj("is_favorited", contains(c.list("favorite_videos"), c.param("hash_id")))));
        route("POST", "/api/youtube_data", Auth.SESSION, c -> {
            c.list("youtube_data").add(c.bodyObject());
            return ok(new JsonObject());
        });

        // Surveys (phqs) and worksheets.
        route("GET", "/api/phqs/{surveyType}", Auth.SESSION_OR_AUTH_CODE, c -> {
            JsonObject form = data.getAsJsonObject("surveys").getAsJsonObject(c.param("surveyType"));
            return form == null ? notFound() : ok(obj("form_info", form));
        });
        route("POST", "/api/phqs", Auth.SESSION_OR_AUTH_CODE, c -> {
            JsonObject partial = c.bodyObject().deepCopy();
            partial.addProperty("date_created", now());
            c.list("partial_phqs").add(partial);
            return ok(obj("continue", true));
        });
        route("POST", "/api/v15/patients/phqs", Auth.SESSION_OR_AUTH_CODE, c -> {
            JsonObject body = c.bodyObject();
            String type = str(body, "type");
            int score = 0;
            for (Map.Entry<String, JsonElement> e : body.entrySet()) {
                if (e.getKey().matches("q\\d+") && e.getValue().isJsonPrimitive()) score += e.getValue().getAsInt();
            }
            JsonObject previous = null;
            for (JsonElement e : c.list("phqs")) if (type.equals(str(e.getAsJsonObject(), "type"))) previous = e.getAsJsonObject();
            String hash = newHash("phq");
            JsonObject entry = body.deepCopy();
            entry.addProperty("hash_id", hash);
            entry.addProperty("score", score);
            entry.addProperty("date_created", now());
            c.list("phqs").add(entry);
            JsonObject form = data.getAsJsonObject("surveys").getAsJsonObject(type);
            boolean inverted = form != null && bool(form, "uses_inverted_score");
            int state;
            if (previous == null) state = 3;
            else {
                int before = previous.get("score").getAsInt();
                state = before == score ? 2 : ((score < before) != inverted ? 0 : 1);
            }
            JsonObject reply = completion(c, hash, true);
            // Tiers (0-3, as the app reads them) only for the types scored into tiers; a result only for screenings.
            Integer tier = form != null && form.has("tier_scores") ? 0 : null;
            if (tier != null) for (JsonElement from : form.getAsJsonArray("tier_scores")) if (score >= from.getAsInt()) tier++;
            reply.addProperty("tier", tier);
            reply.addProperty("state", state);
            reply.addProperty("positive_result", form != null && form.has("positive_score") ? score >= form.get("positive_score").getAsInt() : null);
            if (data.has("survey_monkey")) reply.add("survey_monkey", data.get("survey_monkey"));
            return ok(reply);
        });
        route("GET", "/api/v15/patients/worksheets", Auth.SESSION, c -> ok(c.list("worksheets")));
        route("POST", "/api/v15/patients/worksheets", Auth.SESSION, c -> {
            String hash = newHash("ws");
            JsonObject ws = c.bodyObject().deepCopy();
            for (String key : new String[]{"hw_hash_id", "auth_code", "hw_tracking_data", "activity_flow_hash_id", "start_activity_flow", "homework_type"}) ws.remove(key);
            ws.addProperty("hash_id", hash);
            ws.addProperty("date_created", now());
            c.list("worksheets").add(ws);
            JsonObject reply = completion(c, hash, true);
            reply.addProperty("worksheet_type", str(ws, "worksheet_type"));
            return ok(reply);
        });
        route("GET", "/api/patients/worksheets/{hash_id}", Auth.SESSION, c -> {
            JsonObject ws = find(c.list("worksheets"), "hash_id", c.param("hash_id"));
            return ws == null ? notFound() : ok(ws);
        });

        // Stats, streak, points and rewards.
        route("GET", "/api/patients/stats", Auth.SESSION, c -> ok(stats(c.patient)));
        route("GET", "/api/patients/streak", Auth.SESSION_OR_AUTH_CODE, c -> ok(streak(c.patient)));
        route("POST", "/api/patients/points", Auth.SESSION, c -> {
            int n = (int) num(c.bodyObject(), "num_points", 0);
            addPoints(c.patient, n);
            c.list("points_history").add(obj("reason", str(c.bodyObject(), "reason"), "sub_reason", str(c.bodyObject(), "sub_reason"), "num_points", n, "date_created", now()));
            return ok(obj("points_earned", n, "points_earned_from_hw_completion", null, "limit_reached_from_hw_completion", false, "original_points_value", n));
        });
        route("GET", "/api/points_vals", Auth.SESSION, c -> ok(data.get("points_vals")));
        route("POST", "/api/patients/health_setup", Auth.SESSION, c -> {
            c.patient.addProperty("health_setup", true);
            return ok(new JsonObject());
        });
        route("POST", "/api/patients/touch_id_setup", Auth.SESSION, c -> {
            c.patient.add("touch_id_setup", c.bodyObject());
            return ok(new JsonObject());
        });
        route("GET", "/api/tango_catalog", Auth.SESSION, c -> ok(data.get("tango_catalog")));
        route("GET", "/api/patients/tango", Auth.SESSION, c -> {
            JsonArray orders = new JsonArray();
            for (JsonElement e : c.list("tango_cards")) {
                JsonObject card = e.getAsJsonObject();
                orders.add(obj("amount", (int) num(card, "points", 0) / 100, "datetime_created", num(card, "datetime_created", 0), "deactivated", bool(card, "deactivated"),
                        "hash_id", str(card, "hash_id"), "vendor", str(card, "vendor"), "points", (int) num(card, "points", 0),
                        "new_code_requested", bool(card, "new_code_requested"), "is_deprecated", false));
            }
            return ok(orders);
        });
        route("GET", "/api/patients/tango/{hash_id}", Auth.SESSION, c -> {
            JsonObject card = find(c.list("tango_cards"), "hash_id", c.param("hash_id"));
            return card == null ? notFound() : ok(card);
        });
        route("POST", "/api/patients/tango", Auth.SESSION, c -> {
            JsonObject body = c.bodyObject();
            int cost = (int) num(body, "amount", 0);
            JsonObject points = c.patient.getAsJsonObject("points");
            if (cost <= 0 || points.get("points").getAsInt() < cost) return status(400, obj("code", 1, "message", "not enough points"));
            addPoints(c.patient, -cost);
            String hash = newHash("tng");
            String code = UUID.randomUUID().toString().substring(0, 8).toUpperCase();
            JsonObject card = obj("amount", cost / 100.0, "datetime_created", now(), "deactivated", false, "hash_id", hash,
                    "reward", obj("credential_list", new Object[]{obj("credential_type", "text", "label", "Claim Code", "type", "text", "value", code)},
                            "credentials", obj("Redemption URL", "{server}/redeem/" + hash, "Security Code", null, "Claim Code", code),
                            "redemption_instruction", "Use the claim code at checkout."),
                    "reward_name", str(body, "vendor") + " Gift Card", "vendor", str(body, "vendor"), "points", cost,
                    "new_code_requested", false, "is_deprecated", false);
            c.list("tango_cards").add(card);
            return ok(card);
        });
        route("POST", "/api/patient/request_code", Auth.SESSION, c -> {
            JsonObject card = find(c.list("tango_cards"), "hash_id", str(c.bodyObject(), "hash_id"));
            if (card == null) return notFound();
            card.addProperty("new_code_requested", true);
            return ok(card);
        });

        // Resources, messaging, events.
        route("GET", "/api/organization/resource", Auth.SESSION_OR_AUTH_CODE, c -> {
            if (c.exchange.getRequestHeaders().getFirst("Accept-version") == null) return ok(data.get("resources"));
            JsonArray out = new JsonArray();
            for (JsonElement r : data.getAsJsonArray("urgent_resources")) {
                if (!"true".equals(c.query("urgent_only")) || bool(r.getAsJsonObject(), "is_urgent")) out.add(r);
            }
            return ok(out);
        });
        route("GET", "/api/patients/messaging", Auth.SESSION, c -> {
            // A marketing message is shown to each patient once.
            if (!data.has("marketing_messaging") || bool(c.patient, "marketing_messaging_shown")) return notFound();
            c.patient.addProperty("marketing_messaging_shown", true);
            return ok(data.get("marketing_messaging"));
        });
        route("POST", "/api/user_event", Auth.NONE, c -> {
            // Logged out, the app names the user by the user_hash_id of its last completed homework.
            JsonObject patient = c.patient;
            for (JsonElement p : patients()) {
                if (patient == null && str(p.getAsJsonObject().getAsJsonObject("user"), "hash_id").equals(str(c.bodyObject(), "user_hash_id"))) patient = p.getAsJsonObject();
            }
            if (patient == null) return status(401, obj("message", "not logged in"));
            array(patient, "user_events").add(c.bodyObject());
            return ok(new JsonObject());
        });
        route("POST", "/api/survey_monkey/participation_status", Auth.SESSION, c -> {
            c.list("survey_monkey").add(c.bodyObject());
            return ok(new JsonObject());
        });
        route("POST", "/mobile_health_data", Auth.SESSION, c -> {
            c.list("health_data").add(c.bodyObject());
            return ok(new JsonObject());
        });
        route("POST", "/", Auth.NONE, c -> ok(new JsonObject()));
        // The internet check's address (http://clients3.google.com/generate_204), for a phone network whose proxy is this server.
        route("GET", "/generate_204", Auth.NONE, c -> status(204, null));
    }

    private Reply staticFile(Ctx c) {
        String name = c.param("path");
        Reply r = new Reply(200, null);
        if (name.endsWith(".png")) {
            r.raw = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
            r.contentType = "image/png";
        } else if (name.endsWith(".pdf")) {
            r.raw = onePagePdf();
            r.contentType = "application/pdf";
        } else {
            r.raw = new byte[0];
            r.contentType = "application/octet-stream";
        }
        return r;
    }

    /** A valid one-page PDF (with its cross-reference table) for homework files. */
    static byte[] onePagePdf() {
        String[] objects = {
                "<</Type/Catalog/Pages 2 0 R>>",
                "<</Type/Pages/Kids[3 0 R]/Count 1>>",
                "<</Type/Page/Parent 2 0 R/MediaBox[0 0 612 792]/Resources<</Font<</F1 4 0 R>>>>/Contents 5 0 R>>",
                "<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>",
                "<</Length 44>>stream\nBT /F1 24 Tf 72 700 Td (Homework file) Tj ET\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) pdf.append(String.format("%010d 00000 n \n", offset));
        pdf.append("trailer\n<</Size ").append(objects.length + 1).append("/Root 1 0 R>>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }

    // ---------------------------------------------------------------- activity helpers

    static boolean bool(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonPrimitive() && (e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean() : "true".equals(e.getAsString()));
    }

    static double num(JsonObject o, String key, double fallback) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber() ? e.getAsDouble() : fallback;
    }

    static boolean contains(JsonArray list, String value) {
        for (JsonElement e : list) if (e.isJsonPrimitive() && e.getAsString().equals(value)) return true;
        return false;
    }

    /** The patient's own homework, then the items of the journeys' steps. */
    private List<JsonObject> allHomework(JsonObject patient) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array(patient, "homework")) out.add(e.getAsJsonObject());
        for (JsonElement j : array(patient, "journeys")) {
            for (JsonElement step : array(j.getAsJsonObject(), "steps")) {
                for (JsonElement item : array(step.getAsJsonObject(), "items")) out.add(item.getAsJsonObject());
            }
        }
        return out;
    }

    private JsonObject findHomework(JsonObject patient, String hash) {
        for (JsonObject hw : allHomework(patient)) if (str(hw, "hash_id").equals(hash)) return hw;
        return null;
    }

    private JsonObject nextHomework(JsonObject patient) {
        for (JsonElement e : array(patient, "homework")) {
            JsonObject hw = e.getAsJsonObject();
            if (!bool(hw, "completed") && !bool(hw, "skipped")) return hw;
        }
        return null;
    }

    private int remainingHomework(JsonObject patient) {
        int n = 0;
        for (JsonElement e : array(patient, "homework")) if (!bool(e.getAsJsonObject(), "completed") && !bool(e.getAsJsonObject(), "skipped")) n++;
        return n;
    }

    private void addPoints(JsonObject patient, int n) {
        JsonObject points = patient.getAsJsonObject("points");
        points.addProperty("points", points.get("points").getAsInt() + n);
    }

    /**
     * The answer to a finished activity (CompletedHomeworkResponse): marks the homework named by hw_hash_id done,
     * records on it its points and the record that finished it (completed_task), adds the points, moves the streak on (carried only when moved), and names the next homework.
     */
    private JsonObject completion(Ctx c, String hash, boolean countsForStreak) {
        JsonObject body = c.bodyObject();
        JsonObject patient = c.patient;
        JsonObject hw = findHomework(patient, str(body, "hw_hash_id"));
        Integer fromHw = null;
        if (hw != null && !bool(hw, "completed") && countsForStreak) {
            hw.addProperty("completed", true);
            hw.addProperty("date_completed", now());
            hw.addProperty("completed_task", hash);
            JsonObject points = hw.has("points") && hw.get("points").isJsonObject() ? hw.getAsJsonObject("points") : null;
            fromHw = points == null ? 0 : (int) num(points, "points_earned", 0);
            if (points != null) points.addProperty("points_earned_from_hw_completion", fromHw);
            addPoints(patient, fromHw);
        }
        boolean streakMoved = countsForStreak && moveStreak(patient);
        int completed = 0;
        for (JsonElement e : array(patient, "homework")) if (bool(e.getAsJsonObject(), "completed")) completed++;
        String flow = body.has("activity_flow_hash_id") ? str(body, "activity_flow_hash_id") : newHash("flow");
        int earned = fromHw == null ? 0 : fromHw;
        return obj("hash_id", hash, "date_created", now(),
                "user_hash_id", str(patient.getAsJsonObject("user"), "hash_id"),
                "patient_hash_id", str(patient.getAsJsonObject("patient"), "hash_id"),
                "next_homework", nextHomework(patient),
                "points", obj("points_earned", earned, "points_earned_from_hw_completion", fromHw, "limit_reached_from_hw_completion", false, "original_points_value", earned),
                "streak", streakMoved ? streak(patient) : null,
                "activities_triggered_num", 0,
                "remaining_num_homework", remainingHomework(patient),
                "tier", null, "state", null, "positive_result", null, "worksheet_type", null, "survey_monkey", null,
                "activity_flow", obj("hash_id", flow, "num_completed_homeworks", completed));
    }

    private JsonObject streak(JsonObject patient) {
        JsonObject streak = patient.getAsJsonObject("streak");
        if (streak == null) {
            streak = obj("last_date", 0L, "streak", 0, "max_streak", 0, "feat", null, "feats", new JsonArray());
            patient.add("streak", streak);
        }
        return streak;
    }

    private boolean moveStreak(JsonObject patient) {
        JsonObject streak = streak(patient);
        long day = 24L * 3600 * 1000;
        long today = System.currentTimeMillis() / day;
        long last = (long) num(streak, "last_date", 0) / day;
        if (last == today) return false;
        int n = last == today - 1 ? streak.get("streak").getAsInt() + 1 : 1;
        streak.addProperty("streak", n);
        streak.addProperty("max_streak", Math.max(n, streak.get("max_streak").getAsInt()));
        streak.addProperty("last_date", System.currentTimeMillis());
        return true;
    }

    private JsonObject toDo(JsonObject patient) {
        Map<String, JsonArray> groups = new java.util.LinkedHashMap<>();
        for (String type : new String[]{"surveys", "reminders", "other"}) groups.put(type, new JsonArray());
        for (JsonElement e : array(patient, "homework")) {
            JsonObject hw = e.getAsJsonObject();
            if (bool(hw, "skipped")) continue;
            String type = str(hw, "homework_type");
            String group = type.equals("questionnaire_homework") ? "surveys"
                    : (type.equals("tracker_reminder_homework") || type.equals("subjective_homework") || type.equals("pain_homework") || type.equals("medication_homework")) ? "reminders" : "other";
            groups.get(group).add(hw);
        }
        JsonArray items = new JsonArray();
        for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
            int incomplete = 0;
            for (JsonElement hw : g.getValue()) if (!bool(hw.getAsJsonObject(), "completed")) incomplete++;
            items.add(obj("homeworks", g.getValue(), "journeys", new JsonArray(), "incomplete_hw_count", incomplete, "is_all_complete", incomplete == 0, "type", g.getKey()));
        }
        JsonArray started = new JsonArray();
        JsonArray recommended = new JsonArray();
        int startedIncomplete = 0;
        for (JsonElement e : array(patient, "journeys")) {
            JsonObject j = e.getAsJsonObject();
            if (bool(j, "removed")) continue;
            JsonObject summary = journeySummary(j);
            if (bool(j, "is_started")) {
                started.add(summary);
                if (summary.get("completed_date").isJsonNull()) startedIncomplete++;
            } else {
                recommended.add(summary);
            }
        }
        items.add(obj("homeworks", new JsonArray(), "journeys", started, "incomplete_hw_count", startedIncomplete, "is_all_complete", startedIncomplete == 0, "type", "journeys"));
        items.add(obj("homeworks", new JsonArray(), "journeys", recommended, "incomplete_hw_count", recommended.size(), "is_all_complete", recommended.size() == 0, "type", "recommended_journeys"));
        return obj("items", items, "next_hw", nextHomework(patient));
    }

    private JsonObject journeySummary(JsonObject j) {
        int total = 0, done = 0, earned = 0, possible = 0;
        for (JsonElement step : array(j, "steps")) {
            for (JsonElement item : array(step.getAsJsonObject(), "items")) {
                JsonObject hw = item.getAsJsonObject();
                int pts = hw.has("points") && hw.get("points").isJsonObject() ? (int) num(hw.getAsJsonObject("points"), "points_earned", 0) : 0;
                total++;
                possible += pts;
                if (bool(hw, "completed")) {
                    done++;
                    earned += pts;
                }
            }
        }
        return obj("total_activities", total, "completed_activities", done, "bundle_hash_id", str(j, "bundle_hash_id"), "locked_until_date", null,
                "title", str(j, "title"), "total_points_earned", earned, "total_points_possible", possible, "num_skips", 0,
                "is_skippable", bool(j, "is_skippable"), "hash_id", str(j, "hash_id"), "completed_date", total > 0 && done == total ? today() : null,
                "are_activities_available", true, "are_points_expiring_today", false, "num_steps", array(j, "steps").size(), "expired_code", j.has("expired_code") ? j.get("expired_code") : null,
                "description", str(j, "description"), "est_duration", str(j, "est_duration"), "is_assigned", bool(j, "is_assigned"),
                "is_started", bool(j, "is_started"), "cover_image_url", str(j, "cover_image_url"));
    }

    private JsonObject journeySteps(JsonObject j) {
        return obj("title", str(j, "title"), "description", str(j, "description"), "cover_image_url", str(j, "cover_image_url"),
                "is_skippable", bool(j, "is_skippable"), "steps", array(j, "steps"),
                "expiration", j.has("expiration") ? j.get("expiration") : obj("days_until_expiration", 30, "code", null), "is_started", bool(j, "is_started"));
    }

    private JsonObject currentGoal(JsonObject patient) {
        for (JsonElement e : array(patient, "goals")) {
            JsonObject goal = e.getAsJsonObject();
            if (goal.get("ended_date") == null || goal.get("ended_date").isJsonNull()) return goal;
        }
        return null;
    }

    private void endGoal(JsonObject goal, String by) {
        goal.addProperty("ended_date", today());
        goal.addProperty("ended_by", by);
    }

    /** Tracking sleep today counts for the sleep goal's day; the goal is completed when every day is. */
    private void markGoalDay(JsonObject patient) {
        JsonObject goal = currentGoal(patient);
        if (goal == null) return;
        try {
            long start = new SimpleDateFormat("MM/dd/yyyy").parse(str(goal, "start_date")).getTime();
            int day = (int) ((System.currentTimeMillis() - start) / (24L * 3600 * 1000));
            JsonArray days = goal.getAsJsonArray("period_completion_state");
            if (day < 0 || day >= days.size()) return;
            days.set(day, new com.google.gson.JsonPrimitive(true));
            boolean all = true;
            for (JsonElement d : days) all &= d.getAsBoolean();
            goal.addProperty("completed", all);
        } catch (java.text.ParseException ignore) {
        }
    }

    private JsonObject settings(JsonObject patient) {
        return patient.getAsJsonObject("notification_settings");
    }

    private JsonObject goalReply(JsonObject patient, JsonObject goal) {
        JsonObject homework = null;
        for (JsonElement e : array(patient, "homework")) {
            if ("subjective_homework".equals(str(e.getAsJsonObject(), "homework_type")) && !bool(e.getAsJsonObject(), "completed")) homework = e.getAsJsonObject();
        }
        return obj("goal", goal, "notification_data", settings(patient), "goal_achieved_today", sleepTracked(patient, today()), "homework", homework);
    }

    /** Whether the patient has tracked sleep on [day] (MM/dd/yyyy), or on any day for null. */
    private boolean sleepTracked(JsonObject patient, String day) {
        for (JsonElement e : array(patient, "subjective_metrics")) {
            JsonObject entry = e.getAsJsonObject();
            if (entry.has("sleep") && (day == null || day.equals(new SimpleDateFormat("MM/dd/yyyy").format(new Date((long) num(entry, "date_created", 0)))))) return true;
        }
        return false;
    }

    private JsonObject findAudio(String hash) {
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("audio").entrySet()) {
            for (JsonElement item : e.getValue().getAsJsonArray()) {
                JsonObject o = item.getAsJsonObject();
                if (o.has("file") && o.get("file").isJsonObject() && str(o.getAsJsonObject("file"), "hash_id").equals(hash)) return o.getAsJsonObject("file");
                if (o.has("group") && o.get("group").isJsonObject()) {
                    JsonObject found = find(array(o.getAsJsonObject("group"), "group"), "hash_id", hash);
                    if (found != null) return found;
                }
            }
        }
        return null;
    }

    private JsonObject stats(JsonObject patient) {
        int breathing = 0;
        // A breathing session is a timed session that names no videos and no audio.
        for (JsonElement e : array(patient, "sessions")) if (!e.getAsJsonObject().has("youtube_names") && !e.getAsJsonObject().has("audio_titles")) breathing++;
        int reading = 0;
        for (JsonObject hw : allHomework(patient)) if ("other_homework".equals(str(hw, "homework_type")) && bool(hw, "completed")) reading++;
        int surveyPoints = 0;
        for (JsonObject hw : allHomework(patient)) {
            if ("questionnaire_homework".equals(str(hw, "homework_type")) && bool(hw, "completed") && hw.has("points") && hw.get("points").isJsonObject()) {
                surveyPoints += (int) num(hw.getAsJsonObject("points"), "points_earned", 0);
            }
        }
        return obj("breathing", breathing, "journal", array(patient, "journals").size(), "audio", array(patient, "audio_played").size(),
                "video", array(patient, "videos_watched").size(),
                "mood", average(patient, "mood"), "sleep", average(patient, "sleep"), "pain", average(patient, "pain"),
                "painImpact", average(patient, "painImpact"), "anticipatoryStress", average(patient, "anticipatoryStress"),
                "survey", obj("count", array(patient, "phqs").size(), "points_total", surveyPoints),
                "reading", reading, "skill_builders", array(patient, "worksheets").size());
    }

    /** Average of a subjective metric over what was posted: {"mood": {"value": 2.0, "time": ...}} or {"mood": 2.0}. */
    private Double average(JsonObject patient, String metric) {
        double sum = 0;
        int n = 0;
        for (JsonElement e : array(patient, "subjective_metrics")) {
            JsonElement v = e.getAsJsonObject().get(metric);
            if (v != null && v.isJsonObject()) v = v.getAsJsonObject().get("value");
            if (v != null && v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber()) {
                sum += v.getAsDouble();
                n++;
            }
        }
        return n == 0 ? null : sum / n;
    }

    // ---------------------------------------------------------------- password reset and registration

    private final Map<String, JsonObject> resetTokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();

    /** Test-only: the reset token that the e-mail or text message would carry (after POST /api/check_info), or null. */
    public synchronized String getResetToken(String email) {
        for (Map.Entry<String, JsonObject> e : resetTokens.entrySet()) if (str(e.getValue(), "email").equalsIgnoreCase(email)) return e.getKey();
        return null;
    }

    /** Test-only: the code of the last SMS verification text (POST /api/verify/phone/sms) to a phone number, or null. */
    public synchronized String getSmsCode(String phoneNumber) {
        return smsCodes.get(phoneNumber.replaceAll("\\D", ""));
    }

    private void addAccountRoutes() {
        route("POST", "/api/check_info", Auth.NONE, c -> {
            JsonObject body = c.bodyObject();
            JsonObject patient = body.has("email") ? patientByEmail(str(body, "email")) : patientByPhone(str(body, "mobile_phone"));
            if (patient == null) return ok(obj("account_status_key", 2, "account_type_key", 0));
            if (bool(patient, "deactivated")) return ok(obj("account_status_key", 5, "account_type_key", 1));
            if (!patient.has("password") || patient.get("password").isJsonNull()) return ok(obj("account_status_key", 1, "account_type_key", 1));
            resetTokens.values().remove(patient);
            resetTokens.put(UUID.randomUUID().toString(), patient);
            if (!body.has("email")) array(data, "sms_sent").add(str(body, "mobile_phone"));
            return ok(obj("account_status_key", 3, "account_type_key", 1));
        });
        route("GET", "/api/password_reset", Auth.NONE, c -> {
            if (!resetTokens.containsKey(c.query("token"))) return ok(obj("token_status_key", 1, "verify_field", null));
            return ok(obj("token_status_key", 2, "verify_field", obj("name", "birthday", "label", "Date of birth", "placeholder", "MM/DD/YYYY", "input_type", "date")));
        });
        route("GET", "/api/check_info", Auth.NONE, c -> {
            JsonObject patient = resetTokens.get(c.query("token"));
            if (patient == null) return ok(obj("match_status_key", 3, "user_email", null));
            // The app sends a date typed as MM/DD/YYYY with dashes (MM-DD-YYYY).
            if (!sameDate(str(patient, "birthday"), c.query("birthday"))) return ok(obj("match_status_key", 2, "user_email", null));
            return ok(obj("match_status_key", 1, "user_email", str(patient, "email")));
        });
        route("PUT", "/api/password_change", Auth.NONE, c -> {
            JsonObject body = c.bodyObject();
            JsonObject patient = body.has("token") ? resetTokens.get(str(body, "token")) : c.patient;
            if (patient == null) return status(400, obj("code", 0, "message", "invalid token"));
            if (body.has("token") && !sameDate(str(patient, "birthday"), str(body, "birthday"))) return status(400, obj("code", 2, "message", "birthday does not match"));
            resetTokens.remove(str(body, "token"));
            patient.addProperty("password", str(body, "new_password"));
            patient.addProperty("attempts_remaining", patient.get("max_attempts").getAsInt());
            return loggedIn(patient);
        });
        route("POST", "/api/password_change", Auth.SESSION, c -> {
            JsonObject body = c.bodyObject();
            if (!str(c.patient, "password").equals(str(body, "current_password"))) return status(400, obj("code", 1, "message", "password incorrect"));
            c.patient.addProperty("password", str(body, "new_password"));
            return ok(new JsonObject());
        });

        route("GET", "/api/patients/contact_info", Auth.NONE, c -> {
            JsonObject invite = invite(c.query("confirmation_code"));
            if (invite == null) return notFound();
            JsonObject patient = patientByEmail(str(invite, "email"));
            return ok(obj("contact_info", "email", "has_registered", patient != null && patient.has("password") && !patient.get("password").isJsonNull()));
        });
        route("GET", "/api/patients/register/registration_code_information", Auth.NONE, c -> {
            JsonObject invite = invite(c.query("registration_code"));
            if (invite == null) return notFound();
            return ok(obj("code_type", str(invite, "code_type"), "site_info", invite.has("site_hash_id") ? obj("hash_id", str(invite, "site_hash_id")) : null,
                    "organization_info", obj("hash_id", str(org(), "hash_id"), "name", str(org(), "name"), "is_any_site_associated_with_signup_form", false,
                            "is_multisite", array(org(), "sites").size() > 1, "custom_site_name", null)));
        });
        route("GET", "/api/organization", Auth.NONE, c -> {
            String name = c.query("name") == null ? "" : c.query("name").toLowerCase();
            // With register_org_hash_id: that organisation's sites; otherwise organisations. Pages of 10.
            String sitesOf = c.query("register_org_hash_id");
            JsonArray found = new JsonArray(), orgs = new JsonArray();
            if (sitesOf == null) found.add(org()); else if (sitesOf.equals(str(org(), "hash_id"))) found = array(org(), "sites");
            for (JsonElement e : found) {
                if (str(e.getAsJsonObject(), "name").toLowerCase().contains(name)) {
                    orgs.add(obj("hash_id", str(e.getAsJsonObject(), "hash_id"), "name", str(e.getAsJsonObject(), "name"), "selected", false,
                            "is_any_site_associated_with_signup_form", false, "custom_site_name", null, "org_hash_id", str(org(), "hash_id")));
                }
            }
            int page = c.query("page") == null ? 1 : Integer.parseInt(c.query("page")), pages = Math.max(1, (orgs.size() + 9) / 10);
            JsonArray onPage = new JsonArray();
            for (int i = (page - 1) * 10; i < Math.min(orgs.size(), page * 10); i++) onPage.add(orgs.get(i));
            return ok(obj("pagination_data", obj("has_next", page < pages, "has_prev", page > 1, "next_num", page < pages ? page + 1 : null, "page", page,
                    "pages", pages, "prev_num", page > 1 ? page - 1 : null, "total", orgs.size()), "org_data", onPage, "unique_registration_flow_data", null));
        });
        route("GET", "/api/patients/register/validation/v2", Auth.NONE, c -> {
            JsonObject reg = org().getAsJsonObject("registration");
            // The can't-find-invite search sends e-mail and phone instead of a code.
            String email = c.query("email");
            JsonObject invite = email == null ? invite(c.query("code")) : inviteByEmail(email);
            if (email != null && invite != null && !national(c.query("phone_number")).equals(str(invite, "phone_number"))) invite = null;
            if (invite == null && (email != null || c.query("code") != null && !c.query("code").isEmpty())) return status(400, obj("code", 0, "message", "no matching invitation"));
            boolean selfSignUp = invite != null && str(invite, "signup_flow_type").endsWith("self_signup");
            return ok(obj("registration_fields", reg.get("registration_fields"), "paginated_registration_fields", selfSignUp ? reg.get("self_signup_pages") : null,
                    "support_link", str(reg, "support_link"), "signup_flow_type", invite == null ? "standard_signup" : str(invite, "signup_flow_type"),
                    "unit_hash_id", str(org(), "unit_hash_id"), "is_military", false, "register_organization_hash_ids", new String[]{str(org(), "hash_id")},
                    "code_type", invite == null ? null : str(invite, "code_type"), "is_holding_tank", false, "should_direct_to_resend_invite", false));
        });
        route("POST", "/api/patients/register/validation", Auth.NONE, c -> {
            JsonObject body = c.bodyObject();
            JsonObject invite = invite(str(body, "code"));
            if (invite == null) invite = inviteByEmail(str(body, "email"));
            // 400 codes: 0 no match, 1 already registered, 3 name or date of birth not the invitation's.
            if (invite == null) return status(400, obj("code", 0, "message", "no matching invitation"));
            JsonObject registered = find(patients(), "email", str(invite, "email"));
            if (registered != null && !str(registered, "password").isEmpty()) return status(400, obj("code", 1, "message", "already registered"));
            if (!str(body, "first_name").equalsIgnoreCase(str(invite, "first_name")) || !str(body, "last_name").equalsIgnoreCase(str(invite, "last_name"))
                    || !sameDate(str(invite, "birthdate"), str(body, "birthdate"))) return status(400, obj("code", 3, "message", "failed validation"));
            JsonObject reg = org().getAsJsonObject("registration");
            return ok(obj("registration_fields", reg.get("registration_fields"), "patient_hash_id", str(invite, "patient_hash_id"), "is_stub", false,
                    "patient_sign_up_text", null, "patient_sign_up_checkbox_text", null, "patient_bhi_consent_required", false,
                    "privacy_policy_url", "{server}/privacy", "terms_of_service_url", "{server}/terms", "is_military", false, "is_used_by_rs", false,
                    "patient_sign_up_header", null, "privacy_policy_label", "Privacy Policy", "terms_of_service_label", "Terms of Service", "org_name", str(org(), "name")));
        });
        route("POST", "/api/patients/register/submit", Auth.NONE, c -> {
            JsonObject body = c.bodyObject();
            JsonObject invite = find(data.getAsJsonArray("invites"), "patient_hash_id", str(body, "patient_hash_id"));
            // 400 codes: [0] e-mail already in use, [3] failed validation.
            if (invite == null) return status(400, obj("code", new int[]{3}, "message", "unknown patient"));
            JsonObject registered = find(patients(), "email", str(invite, "email"));
            if (registered != null && !str(registered, "password").isEmpty()) return status(400, obj("code", new int[]{0}, "message", "e-mail already in use"));
            if (bool(body, "only_validate")) return ok(obj());
            return loggedIn(register(invite, body));
        });
        route("POST", "/api/patients/register/self_signup/validation", Auth.NONE, c -> {
            boolean exists = patientByEmail(str(c.bodyObject(), "email")) != null;
            return ok(obj("action_code", exists ? 2 : 1, "message", exists ? "An account with this e-mail already exists." : "ok"));
        });
        Handler selfSignUp = c -> {
            JsonObject body = c.bodyObject().has("data") ? c.bodyObject().getAsJsonObject("data") : c.bodyObject();
            if (patientByEmail(str(body, "email")) != null) return status(400, obj("code", new int[]{0}, "message", "An account with this e-mail already exists."));
            // 400 code 2799: the SMS verification code does not match the one sent.
            if (body.has("phone_number_verification") && !str(body, "phone_number_verification").equals(smsCodes.get(str(body, "phone_number").replaceAll("\\D", "")))) return status(400, obj("code", new int[]{2799}, "message", "wrong verification code"));
            JsonObject invite = obj("email", str(body, "email"), "first_name", str(body, "first_name"), "last_name", str(body, "last_name"),
                    "patient_hash_id", newHash("pat"), "code_type", "org_invite_code");
            data.getAsJsonArray("invites").add(invite);
            return loggedIn(register(invite, body));
        };
        route("POST", "/api/patients/register/self_signup", Auth.NONE, selfSignUp);
        route("POST", "/api/patients/register/self_signup_unified_flow", Auth.NONE, selfSignUp);
        route("POST", "/api/verify/phone/sms", Auth.NONE, c -> {
            array(data, "sms_sent").add(str(c.bodyObject(), "phone_number"));
            smsCodes.put(str(c.bodyObject(), "phone_number").replaceAll("\\D", ""), String.valueOf(100000 + new java.util.Random().nextInt(900000)));
            return ok(new JsonObject());
        });
        route("POST", "/api/self_resend_reg", Auth.NONE, c -> {
            // 400 codes: 0 no matching invitation, 1 already registered.
            JsonObject invite = inviteByEmail(str(c.bodyObject(), "email"));
            if (invite == null) return status(400, obj("code", 0, "message", "no matching invitation"));
            JsonObject registered = patientByEmail(str(invite, "email"));
            if (registered != null && !str(registered, "password").isEmpty()) return status(400, obj("code", 1, "message", "already registered"));
            return ok(obj("message", "A new code has been sent."));
        });
        route("POST", "/api/patient/request_info", Auth.NONE, c -> {
            array(data, "support_requests").add(c.bodyObject());
            return ok(new JsonObject());
        });
    }

    private static boolean sameDate(String a, String b) {
        return b != null && a.replace('/', '-').equals(b.replace('/', '-'));
    }

    private JsonObject patientByPhone(String phone) {
        String national = national(phone);
        for (JsonElement p : patients()) if (!national.isEmpty() && national.equals(str(p.getAsJsonObject(), "mobile_phone"))) return p.getAsJsonObject();
        return null;
    }

    /** The app sends "+<country code>-<number as typed>"; numbers are kept as national digits. */
    private static String national(String phone) {
        return phone.substring(phone.indexOf('-') + 1).replaceAll("\\D", "");
    }

    private JsonObject invite(String code) {
        return code == null ? null : find(data.getAsJsonArray("invites"), "code", code);
    }

    private JsonObject inviteByEmail(String email) {
        for (JsonElement e : data.getAsJsonArray("invites")) if (!email.isEmpty() && str(e.getAsJsonObject(), "email").equalsIgnoreCase(email)) return e.getAsJsonObject();
        return null;
    }

    /** The user as a login answers it; only a paid patient gets a session cookie. */
    private Reply loggedIn(JsonObject patient) {
        if (!paid(patient)) return ok(userOf(patient));
        String token = UUID.randomUUID().toString();
        sessions.put(token, patient);
        return ok(userOf(patient)).header("Set-Cookie", SESSION_COOKIE + "=" + token + "; Path=/; HttpOnly");
    }

    /** A new patient account from an invitation, shaped like the seeded template patient. */
    private JsonObject register(JsonObject invite, JsonObject body) {
        JsonObject patient = data.getAsJsonObject("new_patient_template").deepCopy();
        String email = body.has("email") ? str(body, "email") : str(invite, "email");
        String first = body.has("first_name") ? str(body, "first_name") : str(invite, "first_name");
        String last = body.has("last_name") ? str(body, "last_name") : str(invite, "last_name");
        String patientHash = str(invite, "patient_hash_id");
        patient.addProperty("email", email);
        patient.addProperty("password", str(body, "password"));
        JsonObject user = patient.getAsJsonObject("user");
        user.addProperty("hash_id", newHash("usr"));
        user.addProperty("person_hash_id", patientHash);
        user.addProperty("user_id", nextId++);
        user.addProperty("email", email);
        user.addProperty("date_created", now());
        JsonObject info = patient.getAsJsonObject("patient");
        info.addProperty("hash_id", patientHash);
        info.addProperty("email", email);
        info.addProperty("first_name", first);
        info.addProperty("last_name", last);
        dueNowIfUndated(array(patient, "homework"));
        JsonObject old = patientByEmail(email);
        if (old != null) patients().remove(old);
        patients().add(patient);
        return patient;
    }
}
