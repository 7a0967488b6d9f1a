package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Stand-in routes for the H5 shell's configuration (h5 HttpHelper, through the union layer's
 * requests, so in {@link UnionRoutes}' envelope): the device models that must use the X5 kernel,
 * and the game's H5 page URL, built from the request's game and channel ids on this server.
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
            String missing = UnionRoutes.missing(body, "model");
            if (missing != null) {
                return UnionRoutes.fail(missing + " is required");
            }
            JsonArray mobiles = new JsonArray();
            X5_MOBILES.forEach(mobiles::add);
            JsonObject content = new JsonObject();
            content.add("mobiles", mobiles);
            return UnionRoutes.ok(content);
        });
        s.route(GAME_URL_PATH, (request, body) -> {
            String missing = UnionRoutes.missing(body, "game_id", "channel_id");
            if (missing != null) {
                return UnionRoutes.fail(missing + " is required");
            }
            // on the host the request came to (its Host header, e.g. 127.0.0.1:28680)
            String gameUrl = "http://" + request.getHeader("Host") + "/game/h5/" + body.get("game_id").getAsString()
                    + "/index.html?channel=" + body.get("channel_id").getAsString();
            JsonObject content = new JsonObject();
            content.addProperty("game_url", gameUrl);
            return UnionRoutes.ok(content);
        });
    }
}
