package stubserver;

import com.google.gson.JsonObject;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;

/**
 * Stand-in routes of the union layer (RequestManager: a JSON body with the common params, a
 * {"ret","msg","content"} reply): activation on init, union order creation in buy, and the game
 * action report.
 */
public final class UnionRoutes {

    public static final String ACTIVE_PATH = "/auth/v1/union/activate";
    public static final String ORDER_PATH = "/pay/v1/union/createOrder";
    public static final String GAME_ACTION_PATH = "/data/v1/union/gameAction";

    /** Devices (game_id + device) activated so far. */
    private static final Set<String> ACTIVATED = ConcurrentHashMap.newKeySet();

    private UnionRoutes() {
    }

    static void register(GameServer s) {
        s.route(ACTIVE_PATH, (request, body) -> {
            String missing = missing(body, "game_id", "channel_id", "package_name");
            if (missing != null) {
                return fail(missing + " is required");
            }
            String device = body.get("game_id").getAsString() + "/" + text(body, "device_uuid") + text(body, "android_id");
            JsonObject content = new JsonObject();
            content.addProperty("first_active", ACTIVATED.add(device));
            return ok(content);
        });
        s.route(ORDER_PATH, (request, body) -> {
            String missing = missing(body, "game_id", "user_id", "trade_sn", "goods_id", "amount");
            if (missing != null) {
                return fail(missing + " is required");
            }
            if (body.get("amount").getAsInt() <= 0) {
                return fail("amount must be positive");
            }
            String gameId = body.get("game_id").getAsString();
            HttpUrl here = request.getRequestUrl();
            JsonObject content = new JsonObject();
            content.addProperty("order_sn", "U" + gameId + "-" + body.get("user_id").getAsString() + "-"
                    + body.get("trade_sn").getAsString());
            content.addProperty("callback_url", here.newBuilder().encodedPath("/pay/v1/union/notify/" + gameId)
                    .query(null).build().toString());
            return ok(content);
        });
        s.route(GAME_ACTION_PATH, (request, body) -> {
            String missing = missing(body, "game_id", "action");
            if (missing != null) {
                return fail(missing + " is required");
            }
            JsonObject content = new JsonObject();
            content.addProperty("action", body.get("action").getAsInt());
            return ok(content);
        });
    }

    static String missing(JsonObject body, String... keys) {
        for (String key : keys) {
            if (text(body, key).isEmpty()) {
                return key;
            }
        }
        return null;
    }

    private static String text(JsonObject body, String key) {
        return body.has(key) && body.get(key).isJsonPrimitive() ? body.get(key).getAsString() : "";
    }

    static MockResponse ok(JsonObject content) {
        JsonObject reply = new JsonObject();
        reply.addProperty("ret", 1);
        reply.addProperty("msg", "success");
        reply.add("content", content);
        return GameServer.json(reply);
    }

    static MockResponse fail(String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("ret", 0);
        reply.addProperty("msg", msg);
        return GameServer.json(reply);
    }
}
