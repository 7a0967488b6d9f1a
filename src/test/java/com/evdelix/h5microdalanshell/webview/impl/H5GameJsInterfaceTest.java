/*
 * Drives the game page's bridge inside a running launcher activity. Each test first launches to
 * the game URL and takes the bridge object the WebView registered. It then calls one bridge method
 * from a separate thread, as the page would, and idles the main looper until an outcome shows.
 * Outcomes are read from the URLs the WebView loaded (answers arrive as javascript: calls naming
 * the page's callback), from the request bodies the local server recorded, and from the channel's
 * user API or the VivoUnionSDK log tag.
 */
package com.evdelix.h5microdalanshell.webview.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Looper;

import com.evdelix.h5microdalanshell.ShellTestSupport;
import com.evdelix.union.dl_base.channelapi.BaseChannelEntrance;
import com.evdelix.union.dl_base.channelapi.ChannelAPI;
import com.evdelix.union.dl_base.channelapi.ChannelInterface;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The page's bridge "UnionSdk", as the game page calls it (from the WebView's bridge thread) in
 * the running launcher activity; answers come back as javascript:&lt;method&gt;(...).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShellTestSupport.RecordingShadowWebView.class)
public class H5GameJsInterfaceTest extends ShellTestSupport {

    private H5GameJsInterface bridge;

    @Before
    public void startGame() {
        launchToGame();
        // The bridge is taken from the WebView's shadow by its registered name, so tests call the
        // same object the activity installed.
        bridge = (H5GameJsInterface) shadowOf(gameWebView()).getJavascriptInterface(H5GameJsInterface.INTERFACE_NAME);
    }

    @Test
    public void onLoginRspStartsTheChannelsAntiAddictionCheck() throws Exception {
        fromPage(() -> bridge.onLoginRsp(call("onLogin", "{\"uid\":\"gu_7\",\"token\":\"tk_7\"}")));
        // The check is seen as a request on the local server; waiting for it also gives the login
        // handling time on the main looper before the uid is read.
        waitFor("the anti-addiction check", () -> bodiesOf("/auth/v1/userCenter/userAntiCheck").size() > 0);
        assertEquals("gu_7", userApi().getUid());
    }

    @Test
    public void logoutAnswersThePageThenLogsInAgain() throws Exception {
        int before = loadedUrls().size();
        fromPage(() -> bridge.logout(call("onLogout", "{}")));
        // The wait needs more than two new URLs with an http one last. A logout loads the answer
        // to the page, then about:blank, then the game URL again after the auto-login.
        waitFor("the game after re-login", () -> loadedUrls().size() > before + 2 && loadedUrls().get(loadedUrls().size() - 1).startsWith("http"));
        List<String> urls = loadedUrls().subList(before, loadedUrls().size());
        assertEquals("javascript:onLogout({\"ret\":1,\"msg\":\"success\",\"content\":\"{}\"})", urls.get(0));
        assertEquals("about:blank", urls.get(1));
    }

    @Test
    public void buyCreatesUnionOrderAndPaysThroughChannel() throws Exception {
        // the page hands over its login first, as it does before any purchase
        fromPage(() -> bridge.onLoginRsp(call("onLogin", "{\"uid\":\"gu_7\",\"token\":\"tk_7\"}")));
        // The pay result is static, so it is set back to -1 in finally even when the wait times
        // out. Later tests then see that value.
        VivoUnionSDK.setPayResult(0);
        try {
            fromPage(() -> bridge.buy(call("onPay", "{\"order_id\":\"o_1\",\"role_uid\":\"r_1\",\"role_name\":\"Hero\","
                    + "\"role_level\":\"3\",\"server_id\":\"s1\",\"server_name\":\"S1\",\"product_name\":\"Gems\","
                    + "\"product_id\":\"p_6\",\"pay_info\":\"60 gems\",\"product_count\":1,\"real_pay_money\":600,"
                    + "\"notify_url\":\"http://127.0.0.1:28680/pay/notify\",\"extra_data\":\"x\"}")));
            // The answer is found by the callback name passed in the call, onPay, at the end of
            // the loaded URLs.
            waitFor("the pay answer", () -> lastLoaded().startsWith("javascript:onPay("));
        } finally {
            VivoUnionSDK.setPayResult(-1);
        }
        assertEquals("javascript:onPay({\"ret\":1,\"msg\":\"success\",\"content\":\"{}\"})", lastLoaded());
        // The page's order_id o_1 reaches the union order request as trade_sn.
        assertTrue(bodiesOf("/pay/v1/union/createOrder").get(0).contains("\"trade_sn\":\"o_1\""));
    }

    @Test
    public void buyWithoutParamsIsIgnored() throws Exception {
        int before = loadedUrls().size();
        fromPage(() -> bridge.buy("{\"method\":\"onPay\"}"));
        // The main looper is drained once, so any answer posted there would already have been
        // loaded before the count is compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, loadedUrls().size());
        assertTrue(bodiesOf("/pay/v1/union/createOrder").isEmpty());
    }

    @Test
    public void uploadUserDataReportsTheRole() throws Exception {
        fromPage(() -> bridge.uploadUserData(call("onRole", "{\"action\":2,\"server_id\":\"s1\",\"server_name\":\"S1\","
                + "\"role_id\":\"r_1\",\"role_name\":\"Hero\",\"role_level\":\"12\"}")));
        // The role fields show up in the channel's log in the order role id, level, name, server
        // id, server name.
        waitFor("the role report", () -> vivoLog().contains("role reported: VivoRoleInfo{r_1, 12, Hero, s1, S1}"));
    }

    @Test
    public void uploadBuyDataReachesChannelAsAction4() throws Exception {
        fromPage(() -> bridge.uploadBuyData(call("onBuyData", "{\"consume_coin\":5,\"remain_coin\":95,\"item_name\":\"Gem\"}")));
        // Consumption data lands in the user API's current role info with action 4, not in the
        // role report log, which the last assertion checks. Keys come back upper-cased, e.g.
        // consume_coin 5 is read as CONSUME_COIN.
        waitFor("the consumption data", () -> userApi().getCurRoleInfo() != null && userApi().getCurRoleInfo().optInt("action") == 4);
        JSONObject data = userApi().getCurRoleInfo();
        assertEquals(5, data.getInt("CONSUME_COIN"));
        assertEquals(95, data.getInt("REMAIN_COIN"));
        assertEquals("Gem", data.getString("ITEM_NAME"));
        assertFalse(vivoLog().contains("role reported"));
    }

    @Test
    public void getDeviceInfoDescribesTheDevice() throws Exception {
        // getDeviceInfo returns its JSON straight to the calling thread, so no fromPage or waiting
        // is needed.
        JSONObject info = new JSONObject(bridge.getDeviceInfo());
        assertEquals(Build.MODEL, info.getString("model"));
        assertEquals(Build.VERSION.SDK_INT, info.getInt("sdk_int"));
    }

    @Test
    public void onReloadGameLogsInAgainAndReloads() throws Exception {
        int before = loadedUrls().size();
        fromPage(() -> bridge.onReloadGame());
        // A reload loads about:blank first and then the game URL after re-login, hence more than
        // one new entry with an http one last.
        waitFor("the game after re-login", () -> loadedUrls().size() > before + 1 && lastLoaded().startsWith("http"));
        assertEquals("about:blank", loadedUrls().get(before));
    }

    @Test
    public void showRewordVideoAdAnswersFailWhenChannelHasNoAds() throws Exception {
        fromPage(() -> bridge.showRewordVideoAd(call("onAd", "{}")));
        waitFor("the ad answer", () -> lastLoaded().startsWith("javascript:onAd("));
        // The answer carries ret 0 and msg fail, where chat and pay answer ret 1 and success.
        assertEquals("javascript:onAd({\"ret\":0,\"msg\":\"fail\",\"content\":\"{}\"})", lastLoaded());
    }

    @Test
    public void chatCheckAnswersThePage() throws Exception {
        fromPage(() -> bridge.chatCheck(call("onChat", "{\"chatContent\":\"hello\"}")));
        waitFor("the chat answer", () -> lastLoaded().startsWith("javascript:onChat("));
        assertEquals("javascript:onChat({\"ret\":1,\"msg\":\"success\",\"content\":\"{}\"})", lastLoaded());
    }

    /** The page's call convention: {"method": callback name, "params": JSON string}. */
    private static String call(String method, String params) throws Exception {
        // params is put as a string, not a nested object. So call("onAd", "{}") gives
        // {"method":"onAd","params":"{}"}.
        return new JSONObject().put("method", method).put("params", params).toString();
    }

    /** Calls the bridge as the WebView does, from another thread. */
    private static void fromPage(ThrowingRunnable call) throws Exception {
        // The array carries an exception out of the lambda, which can only capture effectively
        // final locals. join waits at most 10 seconds, and an exception thrown by the bridge is
        // rethrown on the test thread.
        Exception[] thrown = new Exception[1];
        Thread t = new Thread(() -> {
            try {
                call.run();
            } catch (Exception e) {
                thrown[0] = e;
            }
        }, "JavaBridge");
        t.start();
        t.join(10_000);
        if (thrown[0] != null) {
            throw thrown[0];
        }
    }

    private interface ThrowingRunnable {
        void run() throws Exception;
    }

    private static String lastLoaded() {
        // Gives an empty string rather than null when nothing has loaded, so the startsWith checks
        // inside waits stay false instead of throwing.
        return loadedUrls().isEmpty() ? "" : loadedUrls().get(loadedUrls().size() - 1);
    }

    private static com.evdelix.union.dl_base.interfaces.IUserAPI userApi() {
        // Reads the entrance from the same static the shell uses, so the user API is the one the
        // running activity works with.
        BaseChannelEntrance entrance = ReflectionHelpers.getStaticField(ChannelInterface.class, "sEntrance");
        ChannelAPI channel = ReflectionHelpers.getField(entrance, "_channelAPI");
        return channel.getUserAPI();
    }

    private static String vivoLog() {
        StringBuilder sb = new StringBuilder();
        // Joins every message logged under the VivoUnionSDK tag, one per line, so a test can
        // search it for a text.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("VivoUnionSDK")) {
            sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }

    /** The bodies of the requests the stand-in server got for a path. */
    private List<String> bodiesOf(String path) {
        List<String> bodies = new ArrayList<>();
        for (RecordedRequest r : received()) {
            if (path.equals(r.getRequestUrl().encodedPath())) {
                // The body buffer is cloned before reading, and received() keeps requests across
                // calls. A later bodiesOf call can therefore read the same request again.
                bodies.add(r.getBody().clone().readUtf8());
            }
        }
        return bodies;
    }
}
