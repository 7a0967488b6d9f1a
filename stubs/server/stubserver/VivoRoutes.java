package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in routes of the vivo channel (UnionVivoSdk, VivoPayManager, ChannelRepertory,
 * NewAccountHttpHelper) and of the vivo order service that the vivo SDK stand-in's ReOrderHelper
 * calls (/vivo/order/...). Every answer is computed from the request.
 *
 * Anti-addiction: an access_token holding "minor-N" is a minor allowed N seconds a day (the
 * online_time each check reports is added up per token); any other token is unlimited.
 * Age report (the fixed host): access_token, age and flag are required.
 * Pay strategy: a product_id starting with "h5_" is paid on a web page (a url is answered).
 * Orders (placeAnOrder): a total_charge of 0 or less, or an access_token holding "guest" (a
 * player without real-name), is refused.
 * vivo order service: a test records missed orders with addMissedOrder; a report removes them.
 */
public final class VivoRoutes {

    /** vivo trans numbers paid but not yet reported complete, per vivo open id: [cpOrderNumber, transNo]. */
    private static final Map<String, List<String[]>> MISSED_ORDERS = new ConcurrentHashMap<>();
    private static final Map<String, Integer> PLAYED = new ConcurrentHashMap<>();
    private static final Pattern MINOR = Pattern.compile("minor-(\\d+)");

    private VivoRoutes() {
    }

    /** Records an order that vivo took payment for and the game has not yet confirmed. */
    public static void addMissedOrder(String openId, String cpOrderNumber, String transNo) {
        MISSED_ORDERS.computeIfAbsent(openId, k -> new CopyOnWriteArrayList<>()).add(new String[]{cpOrderNumber, transNo});
    }

    /** The trans numbers still not reported complete for an open id. */
    public static List<String> missedOrders(String openId) {
        List<String> out = new ArrayList<>();
        for (String[] order : MISSED_ORDERS.getOrDefault(openId, new ArrayList<>())) {
            out.add(order[1]);
        }
        return out;
    }

    public static void reset() {
        MISSED_ORDERS.clear();
        PLAYED.clear();
    }

    static void register(GameServer s) {
        s.route("/auth/v2/oauth/thirdOpenAuthorize", (request, body) -> {
            String error = BaseRoutes.checkCommonBody(body, false);
            JsonObject v = verify(body);
            String openId = str(v, "third_open_id");
            String code = str(v, "code");
            if (error == null && (openId.isEmpty() || code.isEmpty() || str(v, "flag").isEmpty())) {
                error = "third_open_id, code and flag are required";
            }
            if (error != null) {
                return GameServer.json(BaseRoutes.reply(0, error, null));
            }
            JsonObject user = new JsonObject();
            user.addProperty("plat_user_id", "pu_" + BaseRoutes.md5("plat" + openId).substring(0, 10));
            user.addProperty("game_user_id", "gu_" + BaseRoutes.md5("game" + openId).substring(0, 10));
            JsonArray users = new JsonArray();
            users.add(user);
            JsonObject extra = new JsonObject();
            extra.addProperty("flag", str(v, "flag"));
            JsonObject content = new JsonObject();
            content.addProperty("authorize_code", "ac_" + BaseRoutes.md5(openId + ":" + code).substring(0, 16));
            content.addProperty("union_user_account", "vivo_" + openId);
            content.add("game_user_list", users);
            content.addProperty("extra", extra.toString());
            return GameServer.json(BaseRoutes.reply(1, "ok", content));
        });

        s.route("/auth/v2/summary/activeAccept", (request, body) -> {
            String error = BaseRoutes.checkCommonBody(body, false);
            return GameServer.json(BaseRoutes.reply(error == null ? 1 : 0, error == null ? "success" : error, null));
        });

        s.route("/pay/v1/sdkOrder/placeAnOrder", (request, body) -> {
            String error = BaseRoutes.checkCommonBody(body, true);
            JsonObject v = verify(body);
            for (String key : Arrays.asList("access_token", "out_trade_no", "plat_user_id", "game_user_id", "product_id")) {
                if (error == null && str(v, key).isEmpty()) {
                    error = key + " is required";
                }
            }
            if (error == null && !(parseDouble(str(v, "total_charge")) > 0)) {
                error = "订单金额错误";
            }
            if (error == null && str(v, "access_token").contains("guest")) {
                error = "未实名用户不能充值，请先完成实名认证";
            }
            if (error != null) {
                return GameServer.json(BaseRoutes.reply(0, error, null));
            }
            JsonObject order = new JsonObject();
            order.addProperty("order_sn", "VO" + BaseRoutes.md5(str(v, "out_trade_no") + str(v, "game_user_id")).substring(0, 16));
            order.addProperty("callback_url", str(v, "callback_url"));
            JsonObject content = new JsonObject();
            content.add("order_info", order);
            return GameServer.json(BaseRoutes.reply(1, "ok", content));
        });

        s.route("/auth/v2/oauth/virtualCode", (request, body) -> {
            String error = BaseRoutes.checkCommonBody(body, true);
            if (error != null) {
                return GameServer.json(BaseRoutes.reply(0, error, null));
            }
            String deviceId = body.getAsJsonObject("device").get("device_id").getAsString();
            JsonObject content = new JsonObject();
            content.addProperty("virtual_code", "vc_" + BaseRoutes.md5(deviceId + str(body.getAsJsonObject("game"), "game_id")).substring(0, 16));
            return GameServer.json(BaseRoutes.reply(1, "ok", content));
        });

        s.route("/game/v1/advert/getAdvertChannel", (request, body) -> {
            String error = BaseRoutes.checkCommonBody(body, false);
            JsonObject v = verify(body);
            if (error == null && (str(v, "ad_id").isEmpty() || str(v, "flag").isEmpty())) {
                error = "ad_id and flag are required";
            }
            if (error != null) {
                return GameServer.json(BaseRoutes.reply(0, error, null));
            }
            JsonObject content = new JsonObject();
            content.addProperty("channel", str(v, "flag") + "_" + str(v, "ad_id"));
            return GameServer.json(BaseRoutes.reply(1, "ok", content));
        });

        s.route("/auth/v1/userCenter/userAntiCheck", (request, body) -> {
            String error = BaseRoutes.checkCommonBody(body, false);
            JsonObject v = verify(body);
            String token = str(v, "access_token");
            if (error == null && (token.isEmpty() || !v.has("online_time") || !v.has("start_time"))) {
                error = "access_token, start_time and online_time are required";
            }
            if (error != null) {
                return GameServer.json(BaseRoutes.reply(0, error, null));
            }
            JsonObject content = new JsonObject();
            Matcher minor = MINOR.matcher(token);
            if (minor.find()) {
                int played = PLAYED.merge(token, v.get("online_time").getAsInt(), Integer::sum);
                int left = Math.max(0, Integer.parseInt(minor.group(1)) - played);
                content.addProperty("online_time", left);
                content.addProperty("user_anti_type", 0);
                content.addProperty("anti_notify", left == 0 ? "今日游戏时间已用完" : "未成年人今日还可游戏" + left + "秒");
                content.addProperty("wallow_notify", "请合理安排游戏时间");
            } else {
                content.addProperty("online_time", -1);
                content.addProperty("user_anti_type", 2);
                content.addProperty("anti_notify", "");
                content.addProperty("wallow_notify", "");
            }
            return GameServer.json(BaseRoutes.reply(1, "ok", content));
        });

        // the age report goes to a fixed host of the code (UrlConstants.REPORT_USER_AGE)
        s.route("https://" + GameServer.FIXED_HOST + "/v1/userCenter/otherAntiAddiction", (request, body) -> {
            String error = BaseRoutes.checkCommonBody(body, false);
            JsonObject v = verify(body);
            if (error == null && (str(v, "access_token").isEmpty() || str(v, "age").isEmpty() || str(v, "flag").isEmpty())) {
                error = "access_token, age and flag are required";
            }
            if (error != null) {
                return GameServer.json(BaseRoutes.reply(0, error, null));
            }
            JsonObject content = new JsonObject();
            content.addProperty("age", v.get("age").getAsInt());
            return GameServer.json(BaseRoutes.reply(1, "ok", content));
        });

        s.route("/pay/v1/sdkOrder/strategyOfApplication", (request, body) -> {
            String error = BaseRoutes.checkCommonBody(body, true);
            JsonObject v = verify(body);
            if (error == null && (str(v, "access_token").isEmpty() || str(v, "out_trade_no").isEmpty())) {
                error = "access_token and out_trade_no are required";
            }
            JsonObject reply = new JsonObject();
            if (error != null) {
                reply.addProperty("ret", 0);
                reply.addProperty("msg", error);
                reply.addProperty("content", "");
                return GameServer.json(reply);
            }
            JsonObject content = new JsonObject();
            content.addProperty("url", str(v, "product_id").startsWith("h5_")
                    ? hostOf(request) + "/m/pay/h5?out_trade_no=" + str(v, "out_trade_no") : "");
            return GameServer.json(BaseRoutes.reply(1, "ok", content));
        });

        s.route("/pay/v1/sdkOrder/vivoOrderSign", (request, body) -> {
            String error = BaseRoutes.checkCommonBody(body, true);
            JsonObject v = verify(body);
            for (String key : Arrays.asList("appId", "cpOrderNumber", "orderAmount", "notifyUrl")) {
                if (error == null && str(v, key).isEmpty()) {
                    error = key + " is required";
                }
            }
            if (error != null) {
                return GameServer.json(BaseRoutes.reply(0, error, null));
            }
            StringBuilder text = new StringBuilder();
            for (Map.Entry<String, JsonElement> e : sorted(v).entrySet()) {
                text.append(e.getKey()).append('=').append(str(v, e.getKey())).append('&');
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("ret", 1);
            reply.addProperty("msg", "ok");
            reply.addProperty("content", BaseRoutes.md5(text + "stand-in-vivo-secret"));
            return GameServer.json(reply);
        });

        s.route("/pay/v1/sdkOrder/orderPayStatus", (request, body) -> {
            String error = BaseRoutes.checkCommonBody(body, true);
            JsonObject v = verify(body);
            if (error == null && str(v, "order_sn").isEmpty()) {
                error = "order_sn is required";
            }
            if (error != null) {
                return GameServer.json(BaseRoutes.reply(0, error, null));
            }
            JsonObject content = new JsonObject();
            content.addProperty("order_sn", str(v, "order_sn"));
            content.addProperty("pay_success", true);
            return GameServer.json(BaseRoutes.reply(1, "ok", content));
        });

        // the vivo order service (ReOrderHelper through the vivo SDK stand-in's RequestHelper)
        s.route("/vivo/order/query", (request, body) -> {
            JsonObject reply = new JsonObject();
            if (str(body, "appId").isEmpty()) {
                reply.addProperty("code", 400);
                reply.addProperty("msg", "appId is required");
                return GameServer.json(reply);
            }
            JsonArray data = new JsonArray();
            for (String[] order : MISSED_ORDERS.getOrDefault(str(body, "openid"), new ArrayList<>())) {
                JsonObject item = new JsonObject();
                item.addProperty("cpOrderNumber", order[0]);
                item.addProperty("orderNumber", order[1]);
                data.add(item);
            }
            reply.addProperty("code", 0);
            reply.add("data", data);
            return GameServer.json(reply);
        });

        s.route("/vivo/order/report", (request, body) -> {
            JsonObject reply = new JsonObject();
            List<String> done = Arrays.asList(str(body, "orderNumber").split("\\|"));
            List<String[]> orders = MISSED_ORDERS.get(str(body, "openid"));
            if (str(body, "appId").isEmpty() || orders == null) {
                reply.addProperty("code", 400);
                reply.addProperty("msg", "unknown appId or openid");
                return GameServer.json(reply);
            }
            orders.removeIf(order -> done.contains(order[1]));
            reply.addProperty("code", 0);
            return GameServer.json(reply);
        });
    }

    private static double parseDouble(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, JsonElement> sorted(JsonObject o) {
        Map<String, JsonElement> map = new TreeMap<>();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            map.put(e.getKey(), e.getValue());
        }
        return map;
    }

    private static JsonObject verify(JsonObject body) {
        return body.has("verify") && body.get("verify").isJsonObject() ? body.getAsJsonObject("verify") : new JsonObject();
    }

    private static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
            return "";
        }
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String hostOf(RecordedRequest request) {
        return "http://" + request.getRequestUrl().host() + ":" + request.getRequestUrl().port();
    }
}
