package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the game's servers (authorize, pay, m, data, game and elog hosts, and the
 * websocket), on this machine only. It listens where the app's domain config
 * (src/main/assets/dlhm_domain_config.json) points; each host is a path prefix there. Every
 * answer is computed from the request. The routes of each area live in their own class.
 */
public final class GameServer {

    /** Answers one request; {@code body} is the request's JSON body, or an empty object. */
    public interface Route {
        MockResponse answer(RecordedRequest request, JsonObject body);
    }

    public static final String CONFIG = "src/main/assets/dlhm_domain_config.json";

    private final MockWebServer server = new MockWebServer();
    private final Map<String, Route> routes = new ConcurrentHashMap<>();

    public GameServer() {
        // each area's routes class registers its endpoints here
        ShellRoutes.register(this);
        UpdateRoutes.register(this);
        ComponentRoutes.register(this);
        BaseRoutes.register(this);
        VivoRoutes.register(this);
        UnionRoutes.register(this);
    }

    /**
     * Adds the route for a path, e.g. "/auth/v2/oauth/thirdOpenAuthorize", or for a fixed host's
     * whole URL (no query).
     */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** The port that the app's domain config names. */
    public static int configuredPort() throws IOException {
        String json = new String(Files.readAllBytes(new File(CONFIG).toPath()), StandardCharsets.UTF_8);
        JsonObject config = JsonParser.parseString(json).getAsJsonObject();
        return URI.create(config.get("authorize").getAsString()).getPort();
    }

    public GameServer start() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // a request to a fixed host of the code comes through the JVM's proxy setting
                // and names its whole URL: routed by that URL without its query
                String target = target(request);
                String path = target.startsWith("/") ? request.getRequestUrl().encodedPath() : target.split("\\?")[0];
                Route route = routes.get(path);
                if (route == null) {
                    return new MockResponse().setResponseCode(404).setBody("no route " + path);
                }
                return route.answer(request, bodyOf(request));
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), configuredPort());
        return this;
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    /** The requests received so far, oldest first ({@link MockWebServer#takeRequest}). */
    public MockWebServer requests() {
        return server;
    }

    /** The request line's path, or the whole URL of a request to a fixed host (through the proxy). */
    public static String target(RecordedRequest request) {
        return request.getRequestLine().split(" ")[1];
    }

    static JsonObject bodyOf(RecordedRequest request) {
        String text = request.getBody().clone().readUtf8();
        try {
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException notJson) {
            return new JsonObject();
        }
    }

    /** A 200 answer with a JSON body. */
    public static MockResponse json(JsonObject body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString());
    }
}
