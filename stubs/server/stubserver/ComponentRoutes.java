package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okio.ByteString;

/**
 * Stand-in routes of the components: the statistics upload, the elog report and the websocket.
 *
 * Websocket protocol: the client sends JSON frames {"cmd", "data"}; the server answers with text
 * frames {"code", "msg", "ext": {"event", ...}, "data"}. The key exchange uses the socket sign
 * that the app's SocketManager holds (the placeholder of this copy): the server derives a session
 * key from the client's time and sign, sends it AES-encrypted with the socket sign, and from then
 * on the client's data is AES-encrypted with the session key (hex text).
 */
public final class ComponentRoutes {

    public static final String CLICK_PATH = "/data/v2/appDevice/getClickData";
    public static final String ELOG_PATH = "/elog/logs";
    public static final String WS_PATH = "/ws";

    /** The app's socket sign in this copy (SocketManager.SOCKET_SIGN). */
    static final String SOCKET_SIGN = "YOUR_SOCKET_SIGN";

    /** Every websocket message received, oldest first: {"cmd", "data" (decrypted where encrypted)}. */
    public static final List<JsonObject> SOCKET_MESSAGES = new CopyOnWriteArrayList<>();

    private static volatile Session sSession;

    private ComponentRoutes() {
    }

    static void register(GameServer s) {
        s.route(CLICK_PATH, (request, body) -> {
            JsonObject verify = body.has("verify") && body.get("verify").isJsonObject()
                    ? body.getAsJsonObject("verify") : null;
            JsonArray click = verify != null && verify.has("click") && verify.get("click").isJsonArray()
                    ? verify.getAsJsonArray("click") : null;
            if (click == null || click.size() == 0) {
                return GameServer.json(fail("ret", 0, "verify.click is required"));
            }
            for (JsonElement item : click) {
                if (!item.isJsonObject() || string(item.getAsJsonObject(), "event_tag").isEmpty()
                        || string(item.getAsJsonObject(), "click_time").isEmpty()) {
                    return GameServer.json(fail("ret", 0, "each click needs event_tag and click_time"));
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("count", click.size());
            JsonObject reply = new JsonObject();
            reply.addProperty("ret", 1);
            reply.addProperty("msg", "ok");
            reply.add("data", data);
            return GameServer.json(reply);
        });

        s.route(ELOG_PATH, (request, body) -> {
            for (String field : new String[]{"level", "type", "log_at", "url"}) {
                if (string(body, field).isEmpty()) {
                    return GameServer.json(fail("status", false, field + " is required"));
                }
            }
            JsonObject data = body.has("data") && body.get("data").isJsonObject() ? body.getAsJsonObject("data") : null;
            if (data == null || string(data, "errorTitle").isEmpty()) {
                return GameServer.json(fail("status", false, "data.errorTitle is required"));
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("status", true);
            reply.addProperty("url", string(body, "url"));
            reply.addProperty("log_at", string(body, "log_at"));
            return GameServer.json(reply);
        });

        s.route(WS_PATH, (request, body) -> new MockResponse().withWebSocketUpgrade(new Session()));
    }

    /**
     * Pushes a message to the connected client as a "server_push", encrypted with the session key.
     * False when no client has its key yet.
     */
    public static boolean push(String json) {
        Session session = sSession;
        if (session == null || session.key == null) {
            return false;
        }
        return session.socket.send(frame(0, "", event("server_push"), hex(aes(Cipher.ENCRYPT_MODE,
                json.getBytes(StandardCharsets.UTF_8), session.key))).toString());
    }

    /** True while a client is connected and has its key. */
    public static boolean connected() {
        Session session = sSession;
        return session != null && session.key != null;
    }

    /** One websocket connection. */
    static final class Session extends WebSocketListener {
        WebSocket socket;
        volatile String key;

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            socket = webSocket;
            sSession = this;
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            onMessage(webSocket, bytes.utf8());
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            JsonObject message;
            try {
                message = JsonParser.parseString(text).getAsJsonObject();
            } catch (RuntimeException e) {
                webSocket.send(frame(400, "not json", null, null).toString());
                return;
            }
            String cmd = string(message, "cmd");
            JsonObject record = new JsonObject();
            record.addProperty("cmd", cmd);
            if ("server.get_key".equals(cmd)) {
                JsonObject data = message.has("data") && message.get("data").isJsonObject()
                        ? message.getAsJsonObject("data") : new JsonObject();
                String time = string(data, "time");
                String sign = string(data, "sign");
                record.add("data", data);
                SOCKET_MESSAGES.add(record);
                if (time.isEmpty() || !md5("time=" + time + SOCKET_SIGN).equals(sign)) {
                    webSocket.send(frame(401, "sign error", event(cmd), null).toString());
                    return;
                }
                key = md5(time + sign).substring(0, 16);
                JsonObject reply = new JsonObject();
                reply.addProperty("key", hex(aes(Cipher.ENCRYPT_MODE, key.getBytes(StandardCharsets.UTF_8), SOCKET_SIGN)));
                webSocket.send(frame(0, "", event(cmd), reply).toString());
                return;
            }
            // the other commands carry data encrypted with the session key
            JsonObject plain = null;
            if (key != null && message.has("data") && message.get("data").isJsonPrimitive()) {
                byte[] bytes = aes(Cipher.DECRYPT_MODE, unhex(message.get("data").getAsString()), key);
                try {
                    plain = JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject();
                } catch (RuntimeException ignored) {
                    // answered below
                }
            }
            record.add("data", plain);
            SOCKET_MESSAGES.add(record);
            if (plain == null) {
                webSocket.send(frame(403, "data can not be decrypted", event(cmd), null).toString());
                return;
            }
            switch (cmd) {
                case "server.bind": {
                    if (string(plain, "user_id").isEmpty()) {
                        webSocket.send(frame(402, "user_id is required", event(cmd), null).toString());
                        return;
                    }
                    JsonObject reply = new JsonObject();
                    reply.addProperty("user_id", string(plain, "user_id"));
                    webSocket.send(frame(0, "", event(cmd), reply).toString());
                    return;
                }
                case "summary.report_user": {
                    JsonObject verify = plain.has("verify") ? plain.getAsJsonObject("verify") : new JsonObject();
                    JsonObject ext = event("report_user");
                    ext.addProperty("user_id", string(verify, "user_id"));
                    webSocket.send(frame(0, "", ext, null).toString());
                    return;
                }
                case "summary.report_role": {
                    JsonArray uuids = new JsonArray();
                    JsonObject verify = plain.has("verify") ? plain.getAsJsonObject("verify") : new JsonObject();
                    if (verify.has("role_events") && verify.get("role_events").isJsonArray()) {
                        for (JsonElement item : verify.getAsJsonArray("role_events")) {
                            if (item.isJsonObject() && !string(item.getAsJsonObject(), "uuid").isEmpty()) {
                                uuids.add(string(item.getAsJsonObject(), "uuid"));
                            }
                        }
                    }
                    JsonObject ext = event("report_role");
                    ext.add("uuid", uuids);
                    webSocket.send(frame(0, "", ext, null).toString());
                    return;
                }
                default:
                    webSocket.send(frame(404, "unknown cmd " + cmd, event(cmd), null).toString());
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(1000, null);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            if (sSession == this) {
                sSession = null;
            }
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            if (sSession == this) {
                sSession = null;
            }
        }
    }

    private static JsonObject event(String name) {
        JsonObject ext = new JsonObject();
        ext.addProperty("event", name);
        return ext;
    }

    /** A server frame; data is a JSON element, a string, or null for none. */
    private static JsonObject frame(int code, String msg, JsonObject ext, Object data) {
        JsonObject frame = new JsonObject();
        frame.addProperty("code", code);
        frame.addProperty("msg", msg);
        if (ext != null) {
            frame.add("ext", ext);
        }
        if (data instanceof JsonElement) {
            frame.add("data", (JsonElement) data);
        } else if (data != null) {
            frame.addProperty("data", data.toString());
        }
        return frame;
    }

    private static JsonObject fail(String field, Object value, String msg) {
        JsonObject reply = new JsonObject();
        if (value instanceof Boolean) {
            reply.addProperty(field, (Boolean) value);
        } else {
            reply.addProperty(field, (Number) value);
        }
        reply.addProperty("msg", msg);
        return reply;
    }

    private static String string(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() || !value.isJsonPrimitive() ? "" : value.getAsString();
    }

    static String md5(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** AES/ECB/PKCS5Padding with the key's UTF-8 bytes; an empty array when it fails. */
    static byte[] aes(int mode, byte[] data, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return new byte[0];
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }

    static byte[] unhex(String hex) {
        try {
            byte[] bytes = new byte[hex.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
            }
            return bytes;
        } catch (RuntimeException e) {
            return new byte[0];
        }
    }
}
