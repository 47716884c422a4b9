// Stand-in for the app's backend (a service not rebuilt here): one incoming call, with its query
// and form parameters merged, the auth-key header resolved to a user, and typed readers that
// answer the error envelope (code 400) for malformed values.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Request {

    public static final int DEFAULT_PAGE_SIZE = 10;
    public static final int MAX_PAGE_SIZE = 100;

    public final StubServer server;
    public final String method;
    /** Normalised path without "v100/", lower case, e.g. "companyjob/hot" or "files/img/a.png". */
    public final String path;
    /** The path as sent, without the leading "/" (case kept). */
    public final String rawPath;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final String authKey;
    private final String host;

    Request(StubServer server, HttpExchange exchange, String path, String rawPath) throws IOException {
        this.server = server;
        this.method = exchange.getRequestMethod();
        this.path = path;
        this.rawPath = rawPath;
        parseQuery(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        if (body.length > 0) {
            String text = new String(body, StandardCharsets.UTF_8);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().contains("json")) {
                JSONObject json = JSON.parseObject(text);
                if (json != null) {
                    for (Map.Entry<String, Object> e : json.entrySet()) {
                        Object v = e.getValue();
                        params.put(e.getKey(), v == null ? null : (v instanceof String ? (String) v : JSON.toJSONString(v)));
                    }
                }
            } else {
                parseQuery(text);
            }
        }
        String key = exchange.getRequestHeaders().getFirst("auth-key");
        this.authKey = key == null ? "" : key.trim();
        String h = exchange.getRequestHeaders().getFirst("Host");
        this.host = h == null || h.isEmpty() ? "127.0.0.1:" + server.port() : h;
    }

    private void parseQuery(String raw) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            params.put(k, v);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- parameters

    public boolean has(String name) {
        String v = params.get(name);
        return v != null && !v.trim().isEmpty();
    }

    public String str(String name) {
        return str(name, null);
    }

    public String str(String name, String def) {
        String v = params.get(name);
        return v == null || v.trim().isEmpty() ? def : v.trim();
    }

    /** A parameter that must be present, else error 400. */
    public String required(String name) {
        String v = str(name);
        if (v == null) {
            throw new StubServer.ApiError(400, "缺少参数: " + name);
        }
        return v;
    }

    public int integer(String name, int def) {
        String v = str(name);
        if (v == null) {
            return def;
        }
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw new StubServer.ApiError(400, "参数错误: " + name + "=" + v);
        }
    }

    /**
     * A list parameter: a JSON array string such as ["a","b"] (as the app sends them) or a
     * comma-separated text. Absent gives an empty list; blank entries are dropped.
     */
    public List<String> list(String name) {
        String v = str(name);
        if (v == null) {
            return Collections.emptyList();
        }
        List<String> out = new ArrayList<>();
        if (v.startsWith("[")) {
            JSONArray array;
            try {
                array = JSON.parseArray(v);
            } catch (RuntimeException e) {
                throw new StubServer.ApiError(400, "参数错误: " + name + "=" + v);
            }
            for (Object o : array) {
                if (o != null && !String.valueOf(o).trim().isEmpty()) {
                    out.add(String.valueOf(o).trim());
                }
            }
        } else {
            for (String s : v.split(",")) {
                if (!s.trim().isEmpty()) {
                    out.add(s.trim());
                }
            }
        }
        return out;
    }

    /** page, 1-based; absent or below 1 gives 1. */
    public int page() {
        return Math.max(1, integer("page", 1));
    }

    /** page_size, 10 when absent, kept within 1..100. */
    public int pageSize() {
        return Math.max(1, Math.min(MAX_PAGE_SIZE, integer("page_size", DEFAULT_PAGE_SIZE)));
    }

    // ---------------------------------------------------------------- caller

    public String authKey() {
        return authKey;
    }

    /** The user the auth-key header belongs to, or null when absent or unknown. */
    public Store.User user() {
        return server.store.userByKey(authKey);
    }

    /** The caller's user; without a valid auth-key the call answers code 401 "请先登录". */
    public Store.User requireUser() {
        Store.User user = user();
        if (user == null) {
            throw new StubServer.ApiError(401, StubServer.NOT_LOGGED_IN);
        }
        return user;
    }

    /** "http://host:port/" as the caller addressed this server; links and images are built on it. */
    public String base() {
        return "http://" + host + "/";
    }

    public Data data() {
        return server.data;
    }

    public Store store() {
        return server.store;
    }
}
