/*
 * Base class that runs the vivo channel inside Robolectric for the subclass tests. Before each
 * test it clears the static singletons of several SDK classes by reflection, sets the account and
 * pay state of VivoUnionSDK, starts a local GameServer, builds an activity and initialises the
 * channel through ChannelInterface. Callback codes and data collect in two lists that the helpers
 * clear around each step. HTTP requests are read from the server's queue into a private list, so
 * request and requested can match them by path in any order.
 */
package com.evdelix.vivo_sdk_evdelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.evdelix.channel_base.addiction.http.AddictionManager;
import com.evdelix.channel_base.common.UnionSdkInfo;
import com.evdelix.channel_base.http.ActivateRequestHelper;
import com.evdelix.union.dl_base.channelapi.ChannelInterface;
import com.evdelix.union.dl_base.interfaces.IDispatcherCb;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.seldalor.common_utils.PreferenceUtil;
import com.seldalor.dlhm_base.AssembleEnter;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import stubserver.GameServer;
import stubserver.VivoRoutes;

/**
 * The vivo channel as the program joins it: the manifest's application has loaded the channel, a
 * fresh UnionVivoSdk (and fresh one-time state) is created and initialised through ChannelInterface,
 * with the stand-in server up.
 */
public abstract class VivoChannelFixture {
    protected static final String OPEN_ID = "vivo_open_10001";

    protected GameServer server;
    protected Activity activity;
    /**
     * Codes and datas are filled in step by cb, so index i of one list belongs to index i of the
     * other.
     */
    protected final List<Integer> codes = new ArrayList<>();
    protected final List<JSONObject> datas = new ArrayList<>();
    protected int logouts;
    /**
     * Requests already taken from the server but not yet handed out by request(); requested() also
     * adds to it.
     */
    private final List<RecordedRequest> seen = new ArrayList<>();

    protected final IDispatcherCb cb = (code, data) -> {
        codes.add(code);
        datas.add(data);
    };

    @Before
    public void startChannel() throws Exception {
        // A manager left by an earlier test is stopped before its static reference is cleared.
        AddictionManager old = (AddictionManager) field(AddictionManager.class, "sInstance").get(null);
        if (old != null) {
            old.stop();
        }
        // Each static is cleared so the next getInstance-style access in this test cannot return
        // state built for an earlier test's activity.
        field(AddictionManager.class, "sInstance").set(null, null);
        field(UnionVivoSdk.class, "mInstance").set(null, null);
        field(PreferenceUtil.class, "sharedPreferences").set(null, null);
        field(UnionSdkInfo.class, "mContext").set(UnionSdkInfo.getInstance(), null);
        field(ActivateRequestHelper.class, "instance").set(null, null);
        VivoRoutes.reset();
        // The VivoUnionSDK state is set before init, so the login and the real-name and pay
        // callbacks see these values.
        VivoUnionSDK.setAccount("vivo_player", OPEN_ID, "vivo_auth_10001");
        VivoUnionSDK.setRealNameInfo(false, 0, false);
        VivoUnionSDK.setChannelInfo("");
        VivoUnionSDK.setPayResult(-1);
        server = new GameServer().start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChannelInterface.onCreate(activity);
        // Init must report code 0 as its first callback; both lists are then emptied so each test
        // sees only its own callbacks.
        ChannelInterface.init(activity, true, cb);
        idle();
        assertEquals("init result", Integer.valueOf(0), codes.get(0));
        codes.clear();
        datas.clear();
    }

    @After
    public void stopChannel() throws Exception {
        // Logging out after the test closes any socket a login opened, before the server goes
        // down.
        AddictionManager.getInstance().stop();
        AssembleEnter.share().onLogout(); // closes the socket that a login opened
        server.shutdown();
    }

    protected static Field field(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /**
     * Runs every task queued on the main looper up to the present.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (background HTTP answers in between). */
    protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Polls for at most 10 s in 20 ms sleeps, idling first so main-thread callbacks from
        // background answers can run before each check.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** The JSON body of the next request (after those already taken) to the path. */
    protected JsonObject request(String path) throws InterruptedException {
        // Each round checks the requests already seen first, then idles and waits up to 20 ms for
        // one more, until 10 s have passed.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            for (RecordedRequest r : seen) {
                if (GameServer.target(r).startsWith(path)) {
                    // Removing inside the for-each is harmless because the method returns at once;
                    // the removal makes a second call for the same path return the next matching
                    // request.
                    seen.remove(r);
                    // The body buffer is cloned, so reading it does not drain the recorded
                    // request.
                    return JsonParser.parseString(r.getBody().clone().readUtf8()).getAsJsonObject();
                }
            }
            idle();
            RecordedRequest r = server.requests().takeRequest(20, TimeUnit.MILLISECONDS);
            if (r != null) {
                seen.add(r);
            }
        }
        fail("no request to " + path);
        // Not reached, since fail throws.
        return null;
    }

    /** Whether a request to the path has come in by now. */
    protected boolean requested(String path) throws InterruptedException {
        RecordedRequest r;
        // A zero timeout drains only what is already queued, without waiting; matches stay in seen
        // so a later request() can still take them.
        while ((r = server.requests().takeRequest(0, TimeUnit.MILLISECONDS)) != null) {
            seen.add(r);
        }
        for (RecordedRequest s : seen) {
            if (GameServer.target(s).startsWith(path)) {
                return true;
            }
        }
        return false;
    }

    /** Signs in through ChannelInterface; answers the login result. */
    protected JSONObject login() throws InterruptedException {
        codes.clear();
        datas.clear();
        // The third argument counts logout notices in logouts.
        ChannelInterface.login(activity, cb, () -> logouts++);
        waitFor("login result", () -> !codes.isEmpty());
        assertEquals(Integer.valueOf(0), codes.get(0));
        JSONObject data = datas.get(0);
        codes.clear();
        datas.clear();
        return data;
    }

    /** Hands the page's login response (with the game token) to the channel. */
    protected void loginRsp(String token) {
        // The token is put into the JSON text unescaped, so it must not hold quotes or
        // backslashes; uid is always gu_1.
        ChannelInterface.onLoginRsp("{\"code\":0,\"loginInfo\":{\"uid\":\"gu_1\",\"token\":\"" + token + "\"}}");
        idle();
    }
}
