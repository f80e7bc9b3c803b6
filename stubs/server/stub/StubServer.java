// Stand-in for the app's own backend (the server GlobalStuffs.BASE_URL points at): a small HTTP
// server on loopback, built on the JDK's com.sun.net.httpserver, that stores what it is sent (Store)
// and answers from what it holds. Route classes add the endpoints; /files/<name> serves documents,
// pictures and training files.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class StubServer {
    public static final int PORT = Integer.getInteger("stub.port", 8089);

    public interface Route {
        Object handle(Request req) throws Exception;
    }

    private static final Map<String, Route> routes = new ConcurrentHashMap<>();
    private static boolean started;

    private StubServer() {
    }

    public static void route(String path, Route r) {
        routes.put(path, r);
    }

    /**
     * Registers the routes and listens on 127.0.0.1:PORT. Idempotent; when the port is already
     * bound (the server was started from another classloader in this JVM) that one serves.
     */
    public static synchronized void ensureStarted() {
        if (started) return;
        AuthRoutes.register();
        ProfileRoutes.register();
        TraderRoutes.register();
        CommunityRoutes.register();
        WeatherRoutes.register();
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
            server.createContext("/", StubServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            log("listening on http://127.0.0.1:" + PORT + "/");
        } catch (BindException e) {
            log("port " + PORT + " already bound; using the server there");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        started = true;
    }

    static void log(String s) {
        System.out.println("[stub] " + s);
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            if (path.startsWith("/files/")) {
                File f = Store.file(path.substring("/files/".length()));
                if (f == null) {
                    status = 404;
                    out = "not found".getBytes(StandardCharsets.UTF_8);
                    type = "text/plain";
                } else {
                    out = Files.readAllBytes(f.toPath());
                    String guess = URLConnection.guessContentTypeFromName(f.getName());
                    type = guess != null ? guess : "application/octet-stream";
                }
            } else {
                Route r = routes.get(path);
                if (r == null) {
                    status = 404;
                    out = new JSONObject().put("status", false).put("msg", "No route " + path).toString().getBytes(StandardCharsets.UTF_8);
                } else {
                    Object res = r.handle(new Request(ex));
                    out = String.valueOf(res).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
        }
        log(ex.getRequestMethod() + " " + path + " -> " + status);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
