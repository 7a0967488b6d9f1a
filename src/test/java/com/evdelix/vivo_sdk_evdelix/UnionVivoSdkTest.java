/*
 * Robolectric tests of the vivo channel build, using helpers and state inherited from
 * VivoChannelFixture, such as login, loginRsp, request, waitFor, idle, the stub server and the
 * recorded result codes and logouts. Most tests drive the SDK through ChannelInterface, then read
 * what the client sent to each stub route through its verify object and assert on the fields.
 * Coverage runs from app startup wiring and init traffic, through login from vivo to union auth
 * and the anti-addiction checks, to the pay chain of strategy, order and sign with confirmation
 * afterwards. It also covers missed-order confirmation, logout, exit confirmation and role upload.
 */
package com.evdelix.vivo_sdk_evdelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.evdelix.channel_base.addiction.http.AddictionManager;
import com.evdelix.channel_base.common.CacheManager;
import com.evdelix.channel_base.common.VirtualDeviceCodeManager;
import com.evdelix.channel_base.interfaces.UnionCallBack;
import com.evdelix.channel_base.play.ChannelRepertory;
import com.evdelix.channel_base.utils.ChannelSpecialUtils;
import com.evdelix.union.dl_base.channelapi.BaseChannelEntrance;
import com.evdelix.union.dl_base.channelapi.ChannelAPI;
import com.evdelix.union.dl_base.channelapi.ChannelInterface;
import com.evdelix.union_dl.evdelix_vivo.EvdelixVivoChannelAPI;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.seldalor.common_utils.EncryptUtil;
import com.seldalor.common_utils.PreferenceUtil;
import com.seldalor.dlhm_base.BaseSdkInfo;
import com.seldalor.float_window.FloatProvider;
import com.seldalor.float_window.ui.FloatView;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.GameServer;
import stubserver.VivoRoutes;

@RunWith(RobolectricTestRunner.class)
public class UnionVivoSdkTest extends VivoChannelFixture {

    /**
     * The order route is shared by the pay tests that inspect or wait on it.
     */
    private static final String ORDER = "/pay/v1/sdkOrder/placeAnOrder";

    /**
     * Role and server values are fixed, and only the product id and price vary between tests. A
     * price of 600 reaches the order as total_charge "600".
     */
    private void buy(String productId, int price) {
        ChannelInterface.buy(activity, "cp-1", "r1", "hero", "9", "s1", "S1", "gold", productId, "60 gold",
                1, price, "http://127.0.0.1/notify", "", "", cb);
    }

    @Test
    public void appStartLoadsVivoChannel() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof UnionVivoApplicaiton);
        // Reflection reads the private static entrance and its _channelAPI field to confirm that
        // the vivo channel API was loaded at startup.
        Object entrance = field(ChannelInterface.class, "sEntrance").get(null);
        ChannelAPI api = (ChannelAPI) field(BaseChannelEntrance.class, "_channelAPI").get(entrance);
        assertTrue(api.getUserAPI() instanceof EvdelixVivoChannelAPI);
        // After startup the permission_can_request flag reads false even with a default of true.
        assertFalse(PreferenceUtil.getBoolean(activity, "permission_can_request", true));
    }

    @Test
    public void initActivatesExchangesIdsAndShowsFloat() throws Exception {
        request("/auth/v2/summary/activeAccept");
        request("/auth/v2/oauth/virtualCode");
        JsonObject ad = request("/game/v1/advert/getAdvertChannel").getAsJsonObject("verify");
        assertEquals("0", ad.get("ad_id").getAsString());
        assertEquals(1021, ad.get("flag").getAsInt());
        // The channel ad id joins flag and ad_id with an underscore: flag 1021 and ad_id "0" give
        // "1021_0". waitFor is used because the value is stored asynchronously, while the stored
        // AD_ID preference stays "evdelix_default".
        waitFor("ad id", () -> "1021_0".equals(ChannelSpecialUtils.getEvdelixChannelAdId(activity)));
        assertEquals("evdelix_default", PreferenceUtil.getString(activity, ChannelSpecialUtils.AD_ID));
        assertEquals("1021_0", BaseSdkInfo.getInstance().getGlobalAction().getAdId());
        // The virtual device code comes back from the server with a "vc_" prefix and is stored
        // asynchronously.
        waitFor("virtual code", () -> VirtualDeviceCodeManager.getVirtualCode(activity).startsWith("vc_"));
        assertEquals(FloatView.FloatState.LOCAL_IMAGE, FloatProvider.getInstance().getFloatState());
        // The float window shows a local image, and its URL points at the contact page with
        // from=vivo.
        assertTrue(FloatProvider.getInstance().getFloatUrl().contains("/m/ucenter/member/contactUs?from=vivo&company_id=1"));
    }

    @Test
    public void loginGoesFromVivoToUnionAuth() throws Exception {
        JSONObject result = login();
        JsonObject auth = request("/auth/v2/oauth/thirdOpenAuthorize").getAsJsonObject("verify");
        assertEquals(OPEN_ID, auth.get("third_open_id").getAsString());
        assertEquals("vivo_auth_10001", auth.get("code").getAsString());
        assertEquals("1021", auth.get("flag").getAsString());
        // The session id is "ac_" plus the first 16 hex digits of md5 of the open id, a colon and
        // the auth code. The uid is "gu_" plus the first 10 hex digits of md5 of "game" and the
        // open id.
        assertEquals("ac_" + EncryptUtil.md5(OPEN_ID + ":vivo_auth_10001").substring(0, 16), result.getString("session_id"));
        assertEquals("gu_" + EncryptUtil.md5("game" + OPEN_ID).substring(0, 10), result.getString("uid"));
        // After login the client queries the vivo order list with the user's openid and the vivo
        // app id.
        JsonObject query = request("/vivo/order/query");
        assertEquals(OPEN_ID, query.get("openid").getAsString());
        assertEquals("105500001", query.get("appId").getAsString());
    }

    @Test
    public void loginResponseChecksAntiAddictionWithoutRealName() throws Exception {
        login();
        // With the token "minor-600" the check sends online_time 0, and the toast reports that
        // minors may play 600 more seconds today.
        loginRsp("minor-600");
        JsonObject check = request("/auth/v1/userCenter/userAntiCheck").getAsJsonObject("verify");
        assertEquals("minor-600", check.get("access_token").getAsString());
        assertEquals(0, check.get("online_time").getAsInt());
        waitFor("notice", () -> "未成年人今日还可游戏600秒".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void preventedLoginWaitsForRealName() throws Exception {
        // With isPreventLogin set, login shows "please complete real-name verification first" and
        // reports no result code.
        AddictionManager.getInstance().isPreventLogin = true;
        ChannelInterface.login(activity, cb, () -> logouts++);
        waitFor("real-name toast", () -> "请先完成实名认证".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(codes.isEmpty());

        // With either real-name setting used here, the next login clears the prevent-login flag.
        VivoUnionSDK.setRealNameInfo(true, 20, false);
        login();
        assertFalse(AddictionManager.getInstance().isPreventLogin);

        AddictionManager.getInstance().isPreventLogin = true;
        VivoUnionSDK.setRealNameInfo(false, 0, true);
        login();
        assertFalse(AddictionManager.getInstance().isPreventLogin);
    }

    @Test
    public void payIsUnpaidByDefault() throws Exception {
        login();
        loginRsp("adult-1");
        // Without a set pay result the payment ends cancelled, with code 11 and the toast "支付取消"
        // (payment cancelled). Before that, the strategy, order and sign requests each carry the
        // fields asserted below.
        buy("gold60", 600);
        JsonObject strategy = request("/pay/v1/sdkOrder/strategyOfApplication").getAsJsonObject("verify");
        assertEquals("vivo", strategy.get("method").getAsString());
        assertEquals("adult-1", strategy.get("access_token").getAsString());
        JsonObject order = request(ORDER).getAsJsonObject("verify");
        assertEquals("600", order.get("total_charge").getAsString());
        assertEquals(39, order.get("pay_type").getAsInt());
        assertEquals(1021, order.get("platform_id").getAsInt());
        assertEquals("gu_" + EncryptUtil.md5("game" + OPEN_ID).substring(0, 10), order.get("game_user_id").getAsString());
        JsonObject sign = request("/pay/v1/sdkOrder/vivoOrderSign").getAsJsonObject("verify");
        assertEquals("105500001", sign.get("appId").getAsString());
        assertTrue(sign.get("notifyUrl").getAsString().endsWith("/pay/v1/notify/payCallBack/2/1021"));
        waitFor("pay result", () -> !codes.isEmpty());
        assertEquals(Integer.valueOf(11), codes.get(0));
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paidOrderIsConfirmedWithVivoAfterDelivery() throws Exception {
        // Setting pay result 0 makes the payment succeed with code 0. Idling the looper for 1300
        // ms lets the delayed status check run, and then the order is reported to vivo as "vivo"
        // plus the order sn.
        VivoUnionSDK.setPayResult(0);
        login();
        loginRsp("adult-1");
        buy("gold60", 600);
        String orderSn = request("/pay/v1/sdkOrder/vivoOrderSign").getAsJsonObject("verify").get("cpOrderNumber").getAsString();
        waitFor("pay result", () -> !codes.isEmpty());
        assertEquals(Integer.valueOf(0), codes.get(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        assertEquals(orderSn, request("/pay/v1/sdkOrder/orderPayStatus").getAsJsonObject("verify").get("order_sn").getAsString());
        JsonObject report = request("/vivo/order/report");
        assertEquals("vivo" + orderSn, report.get("orderNumber").getAsString());
        assertEquals(OPEN_ID, report.get("openid").getAsString());
    }

    @Test
    public void payStrategyWithUrlGoesOnToTheOrder() throws Exception {
        login();
        loginRsp("adult-1");
        // The h5_gold product still goes from the strategy request on to the order route, and a
        // pay result is reported.
        buy("h5_gold", 600);
        request("/pay/v1/sdkOrder/strategyOfApplication");
        request(ORDER);
        waitFor("pay result", () -> !codes.isEmpty());
    }

    @Test
    public void paySignNetworkErrorIsReported() throws Exception {
        String[] failure = {null};
        // Port 9 is used instead of the stub's port, so the sign request cannot reach the stub.
        // The failure message reported is "网络异常" (network error).
        ChannelRepertory.requestPaySign("http://127.0.0.1:9/pay/v1/sdkOrder/vivoOrderSign", new HashMap<>(), new UnionCallBack() {
            @Override
            public void onSuccess(Object o) {
            }

            @Override
            public void onFailure(int code, String msg) {
                failure[0] = msg;
            }
        });
        waitFor("pay sign failure", () -> "网络异常".equals(failure[0]));
    }

    @Test
    public void refusedOrderIsShownAndReported() throws Exception {
        login();
        // For a "guest-1" token the order is refused with code 11 and a toast saying unverified
        // users cannot pay, and no sign request is sent.
        loginRsp("guest-1");
        buy("gold60", 600);
        request(ORDER);
        waitFor("pay result", () -> !codes.isEmpty());
        assertEquals(Integer.valueOf(11), codes.get(0));
        assertEquals("未实名用户不能充值，请先完成实名认证", ShadowToast.getTextOfLatestToast());
        assertFalse(requested("/pay/v1/sdkOrder/vivoOrderSign"));
    }

    @Test
    public void missedOrdersAreConfirmedOnceDelivered() throws Exception {
        // Three missed orders are seeded for the user, and the first has an empty order number.
        VivoRoutes.addMissedOrder(OPEN_ID, "", "T0");
        VivoRoutes.addMissedOrder(OPEN_ID, "VOa", "T1");
        VivoRoutes.addMissedOrder(OPEN_ID, "VOb", "T2");
        // the status of VOa answers after that of the last order
        server.route("/pay/v1/sdkOrder/orderPayStatus", (r, body) -> {
            // The status route answers ret 0 for an empty order sn and ret 1 for any other.
            String sn = body.getAsJsonObject("verify").get("order_sn").getAsString();
            // VOa's answer is delayed 500 ms, so it arrives after VOb's.
            return GameServer.json(JsonParser.parseString("{\"ret\":" + (sn.isEmpty() ? 0 : 1) + ",\"content\":{}}").getAsJsonObject())
                    .setHeadersDelay("VOa".equals(sn) ? 500 : 0, TimeUnit.MILLISECONDS);
        });
        login();
        // After login only T0, whose status answered ret 0, is left. Both ret 1 orders were
        // confirmed, including the one answered late.
        waitFor("orders reported", () -> VivoRoutes.missedOrders(OPEN_ID).size() == 1);
        assertEquals(Collections.singletonList("T0"), VivoRoutes.missedOrders(OPEN_ID));
    }

    @Test
    public void sdkLogoutReachesAccountListenerOnce() throws Exception {
        login();
        loginRsp("adult-1");
        // Two logouts from the SDK side reach the account listener only once. A channel logout
        // afterwards reports code 22 through the callback.
        BaseSdkInfo.getInstance().getGlobalAction().logout();
        BaseSdkInfo.getInstance().getGlobalAction().logout();
        idle();
        assertEquals(1, logouts);
        ChannelInterface.logout(activity, cb);
        idle();
        assertEquals(Arrays.asList(22), codes);
    }

    @Test
    public void exitAsksForConfirmation() throws Exception {
        ChannelInterface.exit(activity, cb);
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(codes.isEmpty());

        final boolean[] confirmed = {false};
        UnionVivoSdk.getInstance().exit(activity, new UnionCallBack() {
            @Override
            public void onSuccess(Object o) {
                confirmed[0] = true;
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(confirmed[0]);
    }

    @Test
    public void roleUploadIsKept() throws Exception {
        Map<String, Object> role = new HashMap<>();
        role.put("action", 2);
        role.put("roleID", "r7");
        role.put("roleLevel", "12");
        role.put("roleName", "hero");
        role.put("serverID", "s1");
        role.put("serverName", "S1");
        // A role upload with action 2 stores the role id and level in CacheManager's game info.
        ChannelInterface.uploadUserData(activity, role);
        idle();
        assertEquals("r7", CacheManager.getInstance().getGameInfo().getRole_id());
        assertEquals("12", CacheManager.getInstance().getGameInfo().getRole_level());
    }

    @Test
    public void stopRechecksAntiAddiction() throws Exception {
        login();
        loginRsp("minor-3600");
        request("/auth/v1/userCenter/userAntiCheck");
        // The test expects another userAntiCheck request after onStop, on top of the one sent
        // after the login response.
        ChannelInterface.onStop(activity);
        request("/auth/v1/userCenter/userAntiCheck");
    }
}
