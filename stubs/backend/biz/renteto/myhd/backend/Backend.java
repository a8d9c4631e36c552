package biz.renteto.myhd.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's REST backend, which can't be had here: a small working replacement on
 * 127.0.0.1:9099 that serves the endpoints the app calls, from the seed data in stubs/backend/seed.
 * It checks credentials, hands out random tokens, finds the employee of each call by its
 * Authorization header (401 without a valid one) and keeps what is saved while it runs.
 */
public class Backend {

    public static final int PORT = 9099;
    static final Path SEED = Paths.get("stubs/backend/seed");
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** What a handler gets: the path's groups, the body as JSON, and the signed-in employee. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Matcher groups;
        public final JsonObject employee;
        final String body;
        public int status = 200;

        Request(String method, String path, Matcher groups, JsonObject employee, String body) {
            this.method = method;
            this.path = path;
            this.groups = groups;
            this.employee = employee;
            this.body = body;
        }

        public JsonObject json() {
            return JsonParser.parseString(body).getAsJsonObject();
        }

        public String text() {
            return body;
        }
    }

    /** Answers a request; a String goes out as it stands, anything else as JSON. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final boolean signedIn;
        final Handler handler;

        Route(String method, String path, boolean signedIn, Handler handler) {
            this.method = method;
            this.path = Pattern.compile(path);
            this.signedIn = signedIn;
            this.handler = handler;
        }
    }

    public JsonObject data;
    public JsonArray employees;
    public final List<String> logs = new ArrayList<>();
    /** When the last answer went out (System.nanoTime), for tests that wait for the app to settle. */
    public volatile long lastAnswer;
    final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();
    private final List<Route> routes = new ArrayList<>();
    private HttpServer server;

    public Backend() throws IOException {
        reset();
        Security.register(this);
        Home.register(this);
        Access.register(this);
        Vacations.register(this);
        Training.register(this);
        Payroll.register(this);
        Insurance.register(this);
        PersonalData.register(this);
        Documents.register(this);
        Vacancies.register(this);
        Drawer.register(this);
        ListenRespond.register(this);
        SafetyEquipment.register(this);
        FlexLocation.register(this);
        AreaShift.register(this);
    }

    /** Back to the seed: saved changes, sessions and logs are dropped. */
    public void reset() throws IOException {
        data = read("data.json").getAsJsonObject();
        employees = read("employees.json").getAsJsonArray();
        sessions.clear();
        logs.clear();
    }

    static JsonElement read(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(SEED.resolve(name)), StandardCharsets.UTF_8));
    }

    /** A route open to anyone (login and the screens before it). */
    public void open(String method, String path, Handler handler) {
        routes.add(new Route(method, path, false, handler));
    }

    /** A route for a signed-in employee: 401 without a valid token. */
    public void signedIn(String method, String path, Handler handler) {
        routes.add(new Route(method, path, true, handler));
    }

    public JsonObject employeeByNumber(String number) {
        for (JsonElement e : employees) {
            if (e.getAsJsonObject().get("n_empleado").getAsString().equals(number)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The tokens handed out and not yet ended. */
    public Map<String, JsonObject> sessions() {
        return sessions;
    }

    public String newSession(JsonObject employee) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, employee);
        return token;
    }

    public Backend start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", this::serve);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String token = exchange.getRequestHeaders().getFirst("Authorization");
        if (token != null && token.startsWith("Bearer ")) {
            token = token.substring(7);
        }
        JsonObject employee = token == null ? null : sessions.get(token);
        int status = 404;
        String answer = "{\"respuesta\":\"Not found\"}";
        for (Route route : routes) {
            Matcher m = route.path.matcher(path);
            if (!route.method.equals(method) || !m.matches()) {
                continue;
            }
            if (route.signedIn && employee == null) {
                status = 401;
                answer = "{\"respuesta\":\"Unauthorized\"}";
                break;
            }
            Request request = new Request(method, path, m, employee, body);
            try {
                Object result = route.handler.handle(request);
                status = request.status;
                answer = result instanceof String ? (String) result : GSON.toJson(result);
            } catch (Exception e) {
                status = 400;
                answer = GSON.toJson(Map.of("respuesta", String.valueOf(e.getMessage())));
            }
            break;
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        if (status == 204) {
            exchange.sendResponseHeaders(204, -1);
        } else {
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
        lastAnswer = System.nanoTime();
    }

    /** Starts the stand-in on its own, for trying the app by hand. */
    public static void main(String[] args) throws IOException {
        new Backend().start();
        System.out.println("backend stand-in on http://127.0.0.1:" + PORT);
    }
}
