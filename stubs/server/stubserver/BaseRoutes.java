package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.MockResponse;

/**
 * Stand-in routes of the base components (the device-debug check), and the check of the common
 * request body that BHttpUtil builds, which other routes may call.
 *
 * Common body: the sections "other", "channel_platform", "device" and "game" (plus "role" for a
 * verified request) and "sign". The member sign is the lower-case hex MD5 of the JSON text of
 * {key: JSON text of value} over every other top-level key in key order (as org.json writes it),
 * followed by the app's sign key (EncryptUtil.getMemberSign).
 */
public final class BaseRoutes {

    public static final String CHECK_DEVICE_DEBUG_PATH = "/game/v1/game/sdk/checkDeviceDebug";

    /** The app's member sign key in this copy (BHttpUtil's default key). */
    static final String MEMBER_SIGN_KEY = "YOUR_DEFAULT_APP_SIGN_KEY";

    /** Device ids that are in debug mode; the check answers is_debug 1 for them. */
    public static final Set<String> DEBUG_DEVICES = ConcurrentHashMap.newKeySet();

    /** The next this-many device-debug checks answer HTTP 503 (to exercise the fallback domains). */
    public static final AtomicInteger FAIL_NEXT_CHECKS = new AtomicInteger();

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private BaseRoutes() {
    }

    static void register(GameServer s) {
        s.route(CHECK_DEVICE_DEBUG_PATH, (request, body) -> {
            if (FAIL_NEXT_CHECKS.getAndUpdate(n -> n > 0 ? n - 1 : 0) > 0) {
                return new MockResponse().setResponseCode(503).setBody("unavailable");
            }
            String error = checkCommonBody(body, false);
            if (error != null) {
                return GameServer.json(reply(0, error, null));
            }
            String deviceId = body.getAsJsonObject("device").get("device_id").getAsString();
            JsonObject content = new JsonObject();
            content.addProperty("device_id", deviceId);
            content.addProperty("is_debug", DEBUG_DEVICES.contains(deviceId) ? 1 : 0);
            return GameServer.json(reply(1, "ok", content));
        });
    }

    /**
     * Checks a body that BHttpUtil built with the common params and the member sign; null when
     * it is right, else what is wrong.
     */
    public static String checkCommonBody(JsonObject body, boolean verified) {
        String[] sections = verified
                ? new String[]{"other", "channel_platform", "device", "game", "role"}
                : new String[]{"other", "channel_platform", "device", "game"};
        for (String section : sections) {
            if (!body.has(section) || !body.get(section).isJsonObject()) {
                return section + " is required";
            }
        }
        JsonObject device = body.getAsJsonObject("device");
        if (!device.has("device_id") || device.get("device_id").getAsString().isEmpty()) {
            return "device.device_id is required";
        }
        if (!body.has("sign") || !body.get("sign").isJsonPrimitive()) {
            return "sign is required";
        }
        if (!memberSign(body, MEMBER_SIGN_KEY).equals(body.get("sign").getAsString())) {
            return "sign error";
        }
        return null;
    }

    /** The member sign of a body (its "sign" left out). */
    public static String memberSign(JsonObject body, String key) {
        Map<String, String> sorted = new TreeMap<>();
        for (Map.Entry<String, JsonElement> entry : body.entrySet()) {
            if (!"sign".equals(entry.getKey())) {
                sorted.put(entry.getKey(), GSON.toJson(entry.getValue()));
            }
        }
        StringBuilder text = new StringBuilder("{");
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            if (text.length() > 1) {
                text.append(',');
            }
            quote(text, entry.getKey());
            text.append(':');
            quote(text, entry.getValue());
        }
        text.append('}');
        return md5(text.append(key).toString());
    }

    /** The answer shape that SdkCallback reads: ret (1 = success), msg, content. */
    public static JsonObject reply(int ret, String msg, JsonObject content) {
        JsonObject reply = new JsonObject();
        reply.addProperty("ret", ret);
        reply.addProperty("msg", msg);
        if (content != null) {
            reply.add("content", content);
        }
        return reply;
    }

    /** A string as org.json writes it (it escapes '/' too). */
    private static void quote(StringBuilder out, String value) {
        out.append('"');
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '"':
                case '\\':
                case '/':
                    out.append('\\').append(c);
                    break;
                case '\t':
                    out.append("\\t");
                    break;
                case '\b':
                    out.append("\\b");
                    break;
                case '\n':
                    out.append("\\n");
                    break;
                case '\r':
                    out.append("\\r");
                    break;
                case '\f':
                    out.append("\\f");
                    break;
                default:
                    if (c <= 0x1F) {
                        out.append(String.format("\\u%04x", (int) c));
                    } else {
                        out.append(c);
                    }
            }
        }
        out.append('"');
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
