package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;

/**
 * Stand-in routes for the H5 shell's configuration (h5 HttpHelper, through the union layer's
 * requests: a JSON body with the common params, a {"ret","msg","content"} reply): the device models
 * that must use the X5 kernel, and the game's H5 page URL, built from the request's game and
 * channel ids on this server.
 */
public final class ShellRoutes {

    public static final String X5_MOBILES_PATH = "/game/v1/h5/x5Mobiles";
    public static final String GAME_URL_PATH = "/game/v1/h5/gameUrl";

    /** The models the stand-in server lists as X5 devices; empty unless a test adds one. */
    public static final Set<String> X5_MOBILES = new CopyOnWriteArraySet<>();

    private ShellRoutes() {
    }

    static void register(GameServer s) {
        s.route(X5_MOBILES_PATH, (request, body) -> {
            if (!has(body, "model")) {
                return fail("model is required");
            }
            JsonArray mobiles = new JsonArray();
            for (String model : X5_MOBILES) {
                mobiles.add(model);
            }
            JsonObject content = new JsonObject();
            content.add("mobiles", mobiles);
            return ok(content);
        });
        s.route(GAME_URL_PATH, (request, body) -> {
            if (!has(body, "game_id") || !has(body, "channel_id")) {
                return fail("game_id and channel_id are required");
            }
            HttpUrl here = request.getRequestUrl();
            String gameUrl = here.newBuilder().encodedPath("/game/h5/" + body.get("game_id").getAsString() + "/index.html")
                    .query(null)
                    .addQueryParameter("channel", body.get("channel_id").getAsString())
                    .build().toString();
            JsonObject content = new JsonObject();
            content.addProperty("game_url", gameUrl);
            return ok(content);
        });
    }

    private static boolean has(JsonObject body, String key) {
        return body.has(key) && body.get(key).isJsonPrimitive() && !body.get(key).getAsString().isEmpty();
    }

    private static MockResponse ok(JsonObject content) {
        JsonObject reply = new JsonObject();
        reply.addProperty("ret", 1);
        reply.addProperty("msg", "success");
        reply.add("content", content);
        return GameServer.json(reply);
    }

    private static MockResponse fail(String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("ret", 0);
        reply.addProperty("msg", msg);
        return GameServer.json(reply);
    }
}
