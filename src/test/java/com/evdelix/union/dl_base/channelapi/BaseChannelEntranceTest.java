/*
 * Tests the channel entrance on its own, with a new entrance per test whose channel is a FakeSdk
 * wrapped in SingleSDKChannelAPI, a plain Robolectric activity and a freshly started GameServer.
 * Calls on the entrance reach the fake, which answers its callbacks at once and records lifecycle
 * calls and the last purchase. Answers that go through the main looper are collected by await,
 * which idles the looper while polling an AtomicReference. Requests the entrance sends are taken
 * in order from the server's queue by bodyOf, which skips other paths. Most tests call init first,
 * since the entrance's guards throw until the channel's init succeeds.
 */
package com.evdelix.union.dl_base.channelapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.evdelix.union.dl_base.adapter.ActionListenerAdapter;
import com.evdelix.union.dl_base.interfaces.IAccountActionListener;
import com.evdelix.union.dl_base.interfaces.IDispatcherCb;
import com.evdelix.union.dl_common.exception.EvdelixRuntimeException;
import com.evdelix.union.dl_common.utils.JsonMaker;
import com.seldalor.common_utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.GameServer;
import stubserver.UnionRoutes;

@RunWith(RobolectricTestRunner.class)
public class BaseChannelEntranceTest {

    /** A channel adapter that answers at once and records what reached it. */
    static class FakeSdk extends SingleSDKChannelAPI.SingleSDK {
        /**
         * 0 lets init succeed; a test sets another value, e.g. 8, and expects init to hand that
         * code back.
         */
        int initCode = 0;
        /**
         * 22 is the logout code on which the entrance clears the user; a test sets 23 to see the
         * user kept.
         */
        int logoutCode = 22;
        /**
         * The names of init and lifecycle calls in the order they reached the fake, compared as a
         * whole by the last test.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * Order id, callback URL, extra data and total price of the last buy that reached the
         * fake, or null if none did.
         */
        String[] bought;

        @Override
        public void init(Activity activity, boolean isDebug, IDispatcherCb cb) {
            calls.add("init");
            cb.onFinished(initCode, null);
        }

        @Override
        public void login(Activity activity, IDispatcherCb cb, IAccountActionListener listener) {
            // super.login runs first so the fake keeps the account listener, which the login test
            // later fires through sdk.accountActionListener.
            super.login(activity, cb, listener);
            // Answers with uid u1 and session sess-1, the values the login test reads back from
            // the result.
            cb.onFinished(0, JsonMaker.makeLoginResponse("u1", null, "sess-1", mChannelId, false, ""));
        }

        @Override
        public void logout(Activity activity, IDispatcherCb cb) {
            cb.onFinished(logoutCode, null);
        }

        @Override
        public void buy(Activity activity, String orderId, String roleId, String roleName, String roleLevel,
                        String serverId, String serverName, String productName, String productId, String productDesc,
                        int productCount, int totalPrice, String callbackUrl, String extraData, IDispatcherCb cb) {
            bought = new String[]{orderId, callbackUrl, extraData, String.valueOf(totalPrice)};
            cb.onFinished(0, null);
        }

        @Override
        public void exit(Activity activity, IDispatcherCb cb) {
            // 26 is the code the exit test expects back from the entrance.
            cb.onFinished(26, null);
        }

        @Override
        public void onStart(Activity activity) {
            calls.add("start");
        }

        @Override
        public void onResume(Activity activity, IDispatcherCb cb) {
            calls.add("resume");
        }

        @Override
        public void onDestroy(Activity activity) {
            calls.add("destroy");
        }
    }

    private GameServer server;
    private Activity activity;
    private FakeSdk sdk;
    private BaseChannelEntrance entrance;

    @Before
    public void setUp() throws Exception {
        server = new GameServer().start();
        activity = Robolectric.buildActivity(Activity.class).create().get();
        // Stored as false in the activity's preferences before the entrance is built, so every
        // test starts from the same value.
        PreferenceUtil.putBoolean(activity, BaseChannelEntrance.PERMISSION_CAN_REQUEST, false);
        sdk = new FakeSdk();
        entrance = new BaseChannelEntrance();
        // The channel is set on the field directly, so each channel call of the entrance reaches
        // this FakeSdk.
        entrance._channelAPI = new SingleSDKChannelAPI(sdk);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        // Up to 400 rounds of 25 ms, about 10 seconds. Each round idles the main looper so
        // callbacks posted there run. Returns null if nothing arrives.
        for (int i = 0; i < 400 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return ref.get();
    }

    /** The body of the next request to path (others' background requests are skipped). */
    private JSONObject bodyOf(String path) throws Exception {
        RecordedRequest request;
        // takeRequest removes each request from the queue, so a request skipped here is gone for
        // later calls. The loop ends with an AssertionError once no request comes for 5 seconds.
        while ((request = server.requests().takeRequest(5, TimeUnit.SECONDS)) != null) {
            if (request.getPath().equals(path)) {
                return new JSONObject(request.getBody().readUtf8());
            }
        }
        throw new AssertionError("no request to " + path);
    }

    private int init() throws Exception {
        AtomicReference<Integer> code = new AtomicReference<>();
        entrance.init(activity, true, (c, d) -> code.set(c));
        return await(code);
    }

    @Test
    public void initReportsActivationAndOpensTheGuards() throws Exception {
        assertEquals(0, init());
        // The activation request carries game id 10001, channel id 1021 and the package name, and
        // sending it does not log anyone in.
        JSONObject body = bodyOf(UnionRoutes.ACTIVE_PATH);
        assertEquals("10001", body.getString("game_id"));
        assertEquals("1021", body.getString("channel_id"));
        assertEquals(activity.getPackageName(), body.getString("package_name"));
        assertFalse(entrance.isLogined());
    }

    @Test
    public void guardsThrowUntilTheChannelInitSucceeds() throws Exception {
        try {
            entrance.logout(activity, (c, d) -> { });
            fail("logout before init");
        } catch (EvdelixRuntimeException expected) {
        }
        // A failing channel init code is handed to the caller unchanged, and the guards stay shut
        // afterwards.
        sdk.initCode = 8;
        assertEquals(8, init());
        try {
            entrance.onLoginRsp("{}");
            fail("onLoginRsp after a failed init");
        } catch (EvdelixRuntimeException expected) {
        }
    }

    @Test
    public void loginReportsActionAndHandsOnTheResultAndTheChannelLogout() throws Exception {
        init();
        AtomicReference<JSONObject> result = new AtomicReference<>();
        AtomicReference<Boolean> loggedOut = new AtomicReference<>();
        entrance.login(activity, (c, d) -> result.set(d), new ActionListenerAdapter() {
            @Override
            public void onAccountLogout() {
                loggedOut.set(true);
            }
        });
        assertEquals("sess-1", await(result).getString("session_id"));
        assertEquals("u1", result.get().getString("uid"));
        // A login is reported to the game action path with action 13.
        assertEquals(13, bodyOf(UnionRoutes.GAME_ACTION_PATH).getInt("action"));

        entrance.onLoginRsp("{\"code\":0,\"loginInfo\":{\"uid\":\"9\",\"token\":\"t\"}}");
        // Firing the listener the fake kept reaches the caller's listener and leaves the fake's
        // user info logged out.
        sdk.accountActionListener.onAccountLogout();
        assertTrue(loggedOut.get());
        assertFalse(sdk.getUserInfo().isLogined());
    }

    @Test
    public void loginResponseLosesTheUidPrefixOnlyWhenItLeads() throws Exception {
        init();
        // The prefix is cut only when the uid starts with it: ab123 with prefix ab gives 123,
        // while x9ab stays whole because ab is not at its start.
        entrance.onLoginRsp("{\"code\":1,\"loginInfo\":{\"uid\":\"ab123\",\"token\":\"tk\",\"prefix\":\"ab\"}}");
        assertEquals("123", entrance.getUid());
        assertEquals("tk", entrance.getToken());
        assertTrue(entrance.isLogined());
        entrance.onLoginRsp("{\"loginInfo\":{\"uid\":\"x9ab\",\"token\":\"tk\",\"prefix\":\"ab\"}}");
        assertEquals("x9ab", entrance.getUid());
    }

    private String buy(String extraData) throws Exception {
        AtomicReference<String> answer = new AtomicReference<>();
        entrance.buy(activity, "T-1", "r1", "Hero", "10", "s1", "S One", "Gems", "p1", "60 gems", 1, 600,
                "http://game/notify", "{}", extraData, (c, d) -> answer.set(c + ":" + d));
        return await(answer);
    }

    @Test
    public void buyCreatesTheUnionOrderAndPaysIt() throws Exception {
        init();
        entrance.onLoginRsp("{\"loginInfo\":{\"uid\":\"77\",\"token\":\"tk\"}}");
        HashMap<String, Object> role = new HashMap<>();
        role.put("action", 2);
        role.put("zoneId", "z1");
        entrance.uploadUserData(activity, role);
        shadowOf(Looper.getMainLooper()).idle();

        // 0:null joins the fake's success code and null data. The order id sent to the channel
        // joins U, game id 10001, uid 77 and the game's order T-1 with dashes.
        assertEquals("0:null", buy("ex"));
        JSONObject body = bodyOf(UnionRoutes.ORDER_PATH);
        assertEquals("77", body.getString("user_id"));
        // zone_id comes from the zoneId in the role data uploaded above.
        assertEquals("z1", body.getString("zone_id"));
        assertEquals("http://game/notify", body.getString("callback_url"));
        assertEquals("U10001-77-T-1", sdk.bought[0]);
        // The channel gets the union notify path ending in the game id, while the game's own
        // notify URL goes into the order request as callback_url.
        assertTrue(sdk.bought[1].endsWith("/pay/v1/union/notify/10001"));
        assertEquals("ex", sdk.bought[2]);
    }

    @Test
    public void buyFailsWith11WhenTheOrderIsRefusedOrLacksOrderSn() throws Exception {
        init();
        // not logged in: no user_id, the server refuses
        assertTrue(buy("").startsWith("11:"));
        assertNull(sdk.bought);

        entrance.onLoginRsp("{\"loginInfo\":{\"uid\":\"77\",\"token\":\"tk\"}}");
        // The reply has ret 1 but empty content, so it carries no order_sn; buy still answers 11
        // and the channel is never asked to pay.
        server.route(UnionRoutes.ORDER_PATH, (request, body) -> {
            com.google.gson.JsonObject reply = new com.google.gson.JsonObject();
            reply.addProperty("ret", 1);
            reply.add("content", new com.google.gson.JsonObject());
            return GameServer.json(reply);
        });
        assertTrue(buy("").startsWith("11:"));
        assertNull(sdk.bought);
    }

    @Test
    public void logoutClearsTheUserOnlyOn22() throws Exception {
        init();
        entrance.onLoginRsp("{\"loginInfo\":{\"uid\":\"77\",\"token\":\"tk\"}}");
        AtomicReference<Integer> code = new AtomicReference<>();
        // With 23 the entrance passes the code on but keeps the user; only the later 22 clears it.
        sdk.logoutCode = 23;
        entrance.logout(activity, (c, d) -> code.set(c));
        assertEquals(23, (int) await(code));
        assertTrue(entrance.isLogined());
        sdk.logoutCode = 22;
        entrance.logout(activity, (c, d) -> code.set(c));
        assertEquals(22, (int) await(code));
        assertFalse(entrance.isLogined());
    }

    @Test
    public void exitUploadAndLifecycleReachTheChannel() throws Exception {
        entrance.onResume(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // Before init, onResume does not reach the fake even after the main looper is idled.
        assertFalse("resume before the permission step", sdk.calls.contains("resume"));
        init();
        entrance.onStart(activity);
        entrance.onResume(activity);
        entrance.onDestroy(activity);
        HashMap<String, Object> role = new HashMap<>();
        role.put("action", 1);
        role.put("roleID", "r9");
        entrance.uploadUserData(activity, role);
        AtomicReference<Integer> code = new AtomicReference<>();
        entrance.exit(activity, (c, d) -> code.set(c));
        assertEquals(26, (int) await(code));
        // Only calls made after init were recorded, in the order they were made.
        assertEquals("[init, start, resume, destroy]", sdk.calls.toString());
        // The uploaded role map becomes the fake's current role info, with its keys as given.
        assertEquals("r9", sdk.getCurRoleInfo().getString("roleID"));
    }
}
