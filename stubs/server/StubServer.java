// Stand-in for the app's backend (a service not rebuilt here): the core of a small HTTP server
// answering every call of net/api/ApiService from stubs/server/data.json. It holds the routing,
// the {"code","content","error"} envelope, paging, the switches tests use to force errors, and
// start/stop. Endpoints live in one *Routes file per app area; a new area adds a file and one
// line in registerRoutes().
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.function.Function;

public final class StubServer {

    /** Every ApiService path starts with this prefix. */
    public static final String API_PREFIX = "v100/";

    /** A route answers with its content object (JSONObject, JSONArray, String...) or a Raw body. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** Thrown by a route to answer with the error envelope {"code":code,"error":message}. */
    public static final class ApiError extends RuntimeException {
        public final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A non-JSON answer (image, page, file). */
    public static final class Raw {
        final int status;
        final String contentType;
        final byte[] body;

        public Raw(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    /** One page of a list: the items of the page and the paging fields the beans read. */
    public static final class Slice<T> {
        public final List<T> items;
        public final JSONObject meta;

        Slice(List<T> items, JSONObject meta) {
            this.items = items;
            this.meta = meta;
        }
    }

    public static final String NOT_LOGGED_IN = "请先登录";

    // Forced failures, keyed by normalised path; shared by all instances (tests run one server).
    private static final Map<String, Deque<int[]>> FAILURES = new HashMap<>();
    private static final Map<String, Deque<String>> FAILURE_MESSAGES = new HashMap<>();

    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Handler> prefixRoutes = new HashMap<>();
    final Data data;
    final Store store = new Store();
    private HttpServer http;
    private ExecutorService executor;

    private StubServer(Data data) {
        this.data = data;
        registerRoutes();
    }

    private void registerRoutes() {
        HomeRoutes.register(this);
        UserRoutes.register(this);
        MineRoutes.register(this);
        SearchRoutes.register(this);
        CalendarRoutes.register(this);
        DiscoveryRoutes.register(this);
    }

    // ---------------------------------------------------------------- start / stop

    /** Starts on 127.0.0.1:port (0 = a free port). */
    public static StubServer start(int port) {
        StubServer server = new StubServer(Data.load());
        try {
            server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("stub server cannot bind 127.0.0.1:" + port, e);
        }
        server.executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }
        });
        server.http.setExecutor(server.executor);
        server.http.createContext("/", server::dispatch);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer server = start(port);
        System.out.println("Stub backend listening on " + server.baseUrl());
        new CountDownLatch(1).await();
    }

    // ---------------------------------------------------------------- forced errors (tests)

    /** The next call to path (e.g. "companyjob/hot") answers HTTP 500 with a code-500 envelope. */
    public static void failNext(String path) {
        queueFailure(path, 500, 500, "服务器错误");
    }

    /** The next call to path answers HTTP 200 with the error envelope {"code":code,"error":error}. */
    public static void rejectNext(String path, int code, String error) {
        queueFailure(path, 200, code, error);
    }

    /** Drops every pending forced failure. */
    public static void clearFailures() {
        synchronized (FAILURES) {
            FAILURES.clear();
            FAILURE_MESSAGES.clear();
        }
    }

    private static void queueFailure(String path, int httpStatus, int code, String error) {
        String key = normalise(path);
        synchronized (FAILURES) {
            FAILURES.computeIfAbsent(key, k -> new ArrayDeque<>()).add(new int[]{httpStatus, code});
            FAILURE_MESSAGES.computeIfAbsent(key, k -> new ArrayDeque<>()).add(error);
        }
    }

    /** Forgets users, sessions, follows and saved searches of this instance. */
    public void reset() {
        store.clear();
    }

    // ---------------------------------------------------------------- routing

    /** Registers an ApiService endpoint, path without the "v100/" prefix, e.g. "companyjob/hot". */
    public void route(String path, Handler handler) {
        String key = normalise(path);
        if (routes.containsKey(key) || prefixRoutes.containsKey(key)) {
            throw new IllegalStateException("route registered twice: " + key);
        }
        routes.put(key, handler);
    }

    /** Registers a handler for every path under a top-level prefix outside v100/, e.g. "files/". */
    public void prefix(String prefix, Handler handler) {
        prefixRoutes.put(normalise(prefix), handler);
    }

    static String normalise(String path) {
        String p = path == null ? "" : path.trim();
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        if (p.toLowerCase().startsWith(API_PREFIX)) {
            p = p.substring(API_PREFIX.length());
        }
        int q = p.indexOf('?');
        if (q >= 0) {
            p = p.substring(0, q);
        }
        return p.toLowerCase();
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            String rawPath = exchange.getRequestURI().getPath();
            String trimmed = rawPath.startsWith("/") ? rawPath.substring(1) : rawPath;
            boolean api = trimmed.toLowerCase().startsWith(API_PREFIX);
            String key = normalise(trimmed);

            int[] failure = null;
            String failureMessage = null;
            synchronized (FAILURES) {
                Deque<int[]> queue = FAILURES.get(key);
                if (queue != null && !queue.isEmpty()) {
                    failure = queue.poll();
                    failureMessage = FAILURE_MESSAGES.get(key).poll();
                }
            }
            if (failure != null) {
                sendJson(exchange, failure[0], envelope(failure[1], null, failureMessage));
                return;
            }

            Handler handler = null;
            if (api) {
                handler = routes.get(key);
            } else {
                for (Map.Entry<String, Handler> e : prefixRoutes.entrySet()) {
                    if (key.startsWith(e.getKey())) {
                        handler = e.getValue();
                        break;
                    }
                }
            }
            if (handler == null) {
                sendJson(exchange, 404, envelope(404, null, "接口不存在: " + rawPath));
                return;
            }

            Request request = new Request(this, exchange, key, trimmed);
            Object result;
            try {
                result = handler.handle(request);
            } catch (ApiError e) {
                sendJson(exchange, 200, envelope(e.code, null, e.getMessage()));
                return;
            }
            if (result instanceof Raw) {
                Raw raw = (Raw) result;
                send(exchange, raw.status, raw.contentType, raw.body);
            } else {
                sendJson(exchange, 200, envelope(200, result, ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(exchange, 500, envelope(500, null, "服务器错误: " + e));
        } finally {
            exchange.close();
        }
    }

    static String envelope(int code, Object content, String error) {
        JSONObject body = new JSONObject(true);
        body.put("code", code);
        body.put("content", content);
        body.put("error", error == null ? "" : error);
        return JSON.toJSONString(body, SerializerFeature.WriteMapNullValue,
                SerializerFeature.DisableCircularReferenceDetect);
    }

    private static void sendJson(HttpExchange exchange, int status, String json) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equalsIgnoreCase(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.flush();
        }
    }

    // ---------------------------------------------------------------- paging

    /**
     * Cuts one page out of all: after the item whose id is last_id when that parameter is given
     * (and not "0"), else page (1-based) of page_size items. meta holds now_page, count, page_size
     * and page_num.
     */
    public static <T> Slice<T> slice(List<T> all, Request request, Function<T, String> idOf) {
        int size = request.pageSize();
        int page = request.page();
        String lastId = request.str("last_id", "");
        int from;
        if (!lastId.isEmpty() && !"0".equals(lastId) && idOf != null) {
            from = all.size();
            for (int i = 0; i < all.size(); i++) {
                if (lastId.equals(idOf.apply(all.get(i)))) {
                    from = i + 1;
                    break;
                }
            }
            page = from / size + 1;
        } else {
            from = (page - 1) * size;
        }
        int to = Math.min(all.size(), from + size);
        List<T> items = from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, to));
        JSONObject meta = new JSONObject(true);
        meta.put("now_page", page);
        meta.put("count", all.size());
        meta.put("page_size", size);
        meta.put("page_num", (all.size() + size - 1) / size);
        return new Slice<>(items, meta);
    }

    /** A page as {now_page, count, page_size, page_num, <listKey>:[...]}; idKey names the last_id field. */
    public static JSONObject page(List<JSONObject> all, Request request, String idKey, String listKey) {
        Slice<JSONObject> slice = slice(all, request, item -> item.getString(idKey));
        JSONObject content = slice.meta;
        content.put(listKey, slice.items);
        return content;
    }
}
