// Stands in for the app's HTTP backend (its mobileApp/... endpoints, uploads and downloads), which can't be had here.
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One small server on 127.0.0.1, state in memory (Store). The app finds it through the system
 * property "app.server" (base URL, e.g. "http://127.0.0.1:PORT/"), read by the app's
 * ApiServer.getServerUrl().
 *
 * Paths are registered without the leading slash ("mobileApp/login"); a path ending in "/" is a
 * prefix and gets every path below it. Requests are handled one at a time (under the Store's
 * lock), so handlers may read and change the Store freely.
 */
public class StandInServer {

    /** A handler of one path. */
    public interface Handler {
        void handle(Req req) throws Exception;
    }

    /**
     * The parts, each registering its own endpoints. Other parts add theirs here, one line each:
     * new CrmApi(), new OaApi(), new ImApi(), new SktApi(), new MeetingApi().
     */
    private static List<Api> parts() {
        List<Api> parts = new ArrayList<>();
        // ---- parts list: add a part's Api here, one line each ----
        parts.add(new MessageApi());
        parts.add(new UcMainApi());
        parts.add(new ImApi());
        parts.add(new MeetingApi());
        parts.add(new OaApi());
        parts.add(new CrmApi());
        parts.add(new SktApi());
        parts.add(new TranslateApi());
        parts.add(new PlacesApi());
        // ---- end of parts list ----
        return parts;
    }

    private final HttpServer http;
    private final ExecutorService executor;
    private final Store store = new Store();
    private final Map<String, Handler> exact = new LinkedHashMap<>();
    private final Map<String, Handler> prefixes = new LinkedHashMap<>();

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(4);
        http.setExecutor(executor);
        http.createContext("/", this::dispatch);
        handle("files/upload", this::upload);
        handle("files/", this::download);
        handle("img/", this::image);
        for (Api part : parts()) {
            part.register(this);
        }
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free port. */
    public static StandInServer start(int port) {
        try {
            StandInServer s = new StandInServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server can't listen on port " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base URL, ending in "/": the value of the app's "app.server" setting. */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Registers a handler; a path may be registered once only. */
    public void handle(String path, Handler handler) {
        Map<String, Handler> map = path.endsWith("/") ? prefixes : exact;
        if (map.containsKey(path)) {
            throw new IllegalStateException("path registered twice: " + path);
        }
        map.put(path, handler);
    }

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            // Each reply closes its connection: an idle one the server closes after 30 s would stay in
            // the app's connection pool, and the app's next download (which does not retry) fails on it.
            ex.getResponseHeaders().set("Connection", "close");
            String path = ex.getRequestURI().getPath();
            while (path.startsWith("/")) {
                path = path.substring(1);
            }
            Handler h = exact.get(path);
            if (h == null) {
                String best = null;
                for (String p : prefixes.keySet()) {
                    if (path.startsWith(p) && (best == null || p.length() > best.length())) {
                        best = p;
                    }
                }
                h = best == null ? null : prefixes.get(best);
            }
            Req req = new Req(this, ex, path);
            if (h == null) {
                req.status(404).text("no such path: " + path);
                return;
            }
            try {
                synchronized (store) {
                    h.handle(req);
                }
                if (!req.replied()) {
                    req.json(new LinkedHashMap<String, Object>());
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (!req.replied()) {
                    req.status(500).text(String.valueOf(e));
                }
            }
        } finally {
            ex.close();
        }
    }

    // files/upload: every file part of a multipart form is stored; the reply names each by its
    // form field: {"status":0, "files":[{"field","name","size","url","path","id"}], "url": first url}.
    private void upload(Req req) {
        List<Map<String, Object>> saved = new java.util.ArrayList<>();
        for (Req.Upload u : req.files()) {
            Store.StoredFile f = store.saveFile(u.fileName, u.contentType, u.data);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("field", u.field);
            m.put("name", f.name);
            m.put("size", f.data.length);
            m.put("id", f.id);
            m.put("url", req.fileUrl(f));
            m.put("path", req.imagePath(f));
            saved.add(m);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        if (saved.isEmpty()) {
            reply.put("status", 1);
            reply.put("error", "没有文件");
        } else {
            reply.put("status", 0);
            reply.put("files", saved);
            reply.put("url", saved.get(0).get("url"));
        }
        req.json(reply);
    }

    // files/<id>/<name>: the stored bytes.
    private void download(Req req) {
        String rest = req.path().substring("files/".length());
        int slash = rest.indexOf('/');
        String id = slash < 0 ? rest : rest.substring(0, slash);
        Store.StoredFile f = store.file(id);
        if (f == null) {
            req.status(404).text("no such file");
            return;
        }
        req.bytes(f.contentType, f.data);
    }

    // img/<organizationId>/<id>/<name>[!<thumbnail>]: the app's image URLs (login's imgBucketDomain
    // + "/" + organizationId + a path from Req.imagePath); the bytes are served unscaled.
    private void image(Req req) {
        String[] parts = req.path().split("/");
        Store.StoredFile f = parts.length >= 3 ? store.file(parts[2]) : null;
        if (f == null) {
            req.status(404).text("no such image");
            return;
        }
        req.bytes(f.contentType, f.data);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        StandInServer s = start(port);
        System.out.println(s.url());
    }
}
