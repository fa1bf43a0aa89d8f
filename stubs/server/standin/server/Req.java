// Stands in for the backend's request handling: one request to the stand-in server, its parameters, files, session and reply.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Parameters come from the query string, an application/x-www-form-urlencoded body and the text
 * fields of a multipart/form-data body, merged (body over query). Files of a multipart body are
 * in files(). The session is the cookie JSESSIONID, set by startSession.
 */
public class Req {

    public static final String SESSION_COOKIE = "JSESSIONID";

    /** One file part of a multipart body. */
    public static class Upload {
        public final String field;
        public final String fileName;
        public final String contentType;
        public final byte[] data;

        Upload(String field, String fileName, String contentType, byte[] data) {
            this.field = field;
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final StandInServer server;
    private final HttpExchange ex;
    private final String path;
    private byte[] body;
    private Map<String, String> params;
    private List<Upload> files;
    private int status = 200;
    private boolean replied;

    Req(StandInServer server, HttpExchange ex, String path) {
        this.server = server;
        this.ex = ex;
        this.path = path;
    }

    /** The path without the leading slash, e.g. "mobileApp/login". */
    public String path() {
        return path;
    }

    public String method() {
        return ex.getRequestMethod();
    }

    public String header(String name) {
        return ex.getRequestHeaders().getFirst(name);
    }

    public Store store() {
        return server.store();
    }

    /** The server's base URL, ending in "/". */
    public String baseUrl() {
        return server.url();
    }

    public String fileUrl(Store.StoredFile f) {
        return baseUrl() + "files/" + f.id + "/" + urlPart(f.name);
    }

    /** A stored image's path as the app keeps it ("/<id>/<name>"); served below img/<organizationId>. */
    public String imagePath(Store.StoredFile f) {
        return "/" + f.id + "/" + urlPart(f.name);
    }

    // ---- parameters ----

    public Map<String, String> params() {
        if (params == null) {
            params = new LinkedHashMap<>();
            parseUrlEncoded(ex.getRequestURI().getRawQuery(), params);
            String type = contentType();
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseUrlEncoded(new String(body(), StandardCharsets.UTF_8), params);
            } else if (type.startsWith("multipart/")) {
                parseMultipart(type);
            }
        }
        return params;
    }

    /** A parameter, or null when absent. */
    public String param(String name) {
        return params().get(name);
    }

    /** A parameter, or def when absent or empty. */
    public String param(String name, String def) {
        String v = param(name);
        return v == null || v.isEmpty() ? def : v;
    }

    public int intParam(String name, int def) {
        String v = param(name);
        try {
            return v == null || v.trim().isEmpty() ? def : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public List<Upload> files() {
        params();
        return files == null ? new ArrayList<Upload>() : files;
    }

    public byte[] body() {
        if (body == null) {
            try (InputStream in = ex.getRequestBody()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                body = out.toByteArray();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return body;
    }

    /** The body parsed as JSON (for a JSON post), or null when the body is empty. */
    public JsonElement jsonBody() {
        String s = new String(body(), StandardCharsets.UTF_8).trim();
        return s.isEmpty() ? null : JsonParser.parseString(s);
    }

    /** A JSON text parameter (e.g. entityData) parsed, or null when absent or empty. */
    public JsonElement jsonParam(String name) {
        String v = param(name);
        return v == null || v.trim().isEmpty() ? null : JsonParser.parseString(v);
    }

    private String contentType() {
        String t = header("Content-Type");
        return t == null ? "" : t.toLowerCase();
    }

    private static void parseUrlEncoded(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void parseMultipart(String type) {
        files = new ArrayList<>();
        String boundary = null;
        for (String part : header("Content-Type").split(";")) {
            part = part.trim();
            if (part.toLowerCase().startsWith("boundary=")) {
                boundary = part.substring("boundary=".length());
                if (boundary.startsWith("\"") && boundary.endsWith("\"")) {
                    boundary = boundary.substring(1, boundary.length() - 1);
                }
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] b = body();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(b, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') {
                break;
            }
            start = skipCrlf(b, start);
            int next = indexOf(b, delim, start);
            if (next < 0) {
                break;
            }
            int end = next;
            if (end >= 2 && b[end - 2] == '\r' && b[end - 1] == '\n') {
                end -= 2;
            }
            int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd >= 0 && headEnd < end) {
                String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] data = java.util.Arrays.copyOfRange(b, headEnd + 4, end);
                String name = null, fileName = null, ctype = "application/octet-stream";
                for (String line : head.split("\r\n")) {
                    String lower = line.toLowerCase();
                    if (lower.startsWith("content-disposition:")) {
                        name = attr(line, "name");
                        fileName = attr(line, "filename");
                    } else if (lower.startsWith("content-type:")) {
                        ctype = line.substring("content-type:".length()).trim();
                    }
                }
                if (name != null) {
                    if (fileName != null) {
                        files.add(new Upload(name, fileName, ctype, data));
                    } else {
                        params.put(name, new String(data, StandardCharsets.UTF_8));
                    }
                }
            }
            pos = next;
        }
    }

    private static String attr(String line, String key) {
        for (String p : line.split(";")) {
            p = p.trim();
            if (p.startsWith(key + "=")) {
                String v = p.substring(key.length() + 1);
                if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) {
                    v = v.substring(1, v.length() - 1);
                }
                return v;
            }
        }
        return null;
    }

    private static int skipCrlf(byte[] b, int i) {
        if (i + 1 < b.length && b[i] == '\r' && b[i + 1] == '\n') {
            return i + 2;
        }
        return i;
    }

    private static int indexOf(byte[] b, byte[] p, int from) {
        outer:
        for (int i = Math.max(0, from); i <= b.length - p.length; i++) {
            for (int j = 0; j < p.length; j++) {
                if (b[i + j] != p[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- cookies and session ----

    /** A cookie of the request, or null. */
    public String cookie(String name) {
        List<String> all = ex.getRequestHeaders().get("Cookie");
        if (all == null) {
            return null;
        }
        for (String h : all) {
            for (String c : h.split(";")) {
                int eq = c.indexOf('=');
                if (eq > 0 && c.substring(0, eq).trim().equals(name)) {
                    return c.substring(eq + 1).trim();
                }
            }
        }
        return null;
    }

    /** The id of the logged-in user of this request's session, or null. */
    public String userId() {
        String sid = cookie(SESSION_COOKIE);
        return sid == null ? null : store().sessionUser(sid);
    }

    /** The logged-in user's record, or null. */
    public Map<String, Object> user() {
        String id = userId();
        return id == null ? null : store().user(id);
    }

    /** Opens a session for userId and sets its cookie on the reply; returns the session id. */
    public String startSession(String userId) {
        String sid = store().newSession(userId);
        ex.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + sid + "; Path=/");
        return sid;
    }

    // ---- replies ----

    public Req status(int code) {
        status = code;
        return this;
    }

    public Req responseHeader(String name, String value) {
        ex.getResponseHeaders().add(name, value);
        return this;
    }

    public boolean replied() {
        return replied;
    }

    /** Replies with o as JSON (a Map, List, JsonElement or bean). */
    public void json(Object o) {
        String s = o instanceof JsonElement ? o.toString() : GSON.toJson(o);
        bytes("application/json;charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    public void text(String s) {
        bytes("text/plain;charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    public void bytes(String contentType, byte[] data) {
        if (replied) {
            throw new IllegalStateException("replied twice: " + path);
        }
        replied = true;
        try {
            ex.getResponseHeaders().set("Content-Type", contentType);
            ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
            if (data.length > 0) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(data);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A reply map to fill: Req.map("status", 0, "error", "..."). */
    public static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            m.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
        }
        return m;
    }

    private static String urlPart(String s) {
        return java.net.URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
    }
}
