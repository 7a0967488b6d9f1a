/*
 * Runs BHttpUtil against a local mock web server, with the SDK components started as the app
 * starts them. setUp starts the server, builds the device-debug URL on its configured port and
 * starts the components. Each test posts through BHttpUtil and waits on an AtomicReference that
 * its callback fills, pumping the main looper because callbacks arrive on the UI thread. checks()
 * drains the recorded requests to count attempts at the device-debug route, which is how the
 * fallback test sees its retries. tearDown resets the static failure counter and the registered
 * domains, since both outlive a single test.
 */
package com.seldalor.http_common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.seldalor.base_api.base.AbsSdkGlobalAction;
import com.seldalor.common_device.logic.StaticInfo;
import com.seldalor.dlhm_base.AssembleEnter;
import com.seldalor.dlhm_base.BaseSdkInfo;
import com.seldalor.http_common.callback.BHttpCallback;
import com.seldalor.http_common.callback.SdkCallback;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.BaseRoutes;
import stubserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class BHttpUtilTest {

    private GameServer server;
    private String host;
    private String url;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new GameServer().start();
        // The port comes from GameServer.configuredPort(), so every URL built from this host
        // reaches the server started above.
        host = "http://127.0.0.1:" + GameServer.configuredPort();
        url = host + BaseRoutes.CHECK_DEVICE_DEBUG_PATH;
        // Each post builds its common body from these components. The first test compares the
        // answered device_id with StaticInfo's UUID for this same activity.
        activity = startComponents();
    }

    /**
     * The components as the program starts them: application create, an activity, and the SDK's
     * global action. Answers the activity.
     */
    public static Activity startComponents() {
        // Application create runs first; then an activity is built and handed to onCreate, in the
        // order the program uses.
        AssembleEnter.share().onApplicationCreate(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        AssembleEnter.share().onCreate(activity);
        // The global action answers fixed values: ad id "ad-1", an empty virtual code and SDK
        // version "1.0". Its logout does nothing.
        BaseSdkInfo.getInstance().registerAssemble(new AbsSdkGlobalAction() {
            @Override
            public void logout(String reason) {
            }

            @Override
            public String getAdId() {
                return "ad-1";
            }

            @Override
            public String getVirtualCode() {
                return "";
            }

            @Override
            public String getSdkVersion() {
                return "1.0";
            }
        });
        return activity;
    }

    @After
    public void tearDown() throws IOException {
        // Zeroes the 503 counter in case a test ends before all its planned failures are used. It
        // then registers empty domains and hosts for the next test.
        BaseRoutes.FAIL_NEXT_CHECKS.set(0);
        BHttpProxy.registerAssemble(new JSONObject(), new JSONObject());
        server.shutdown();
    }

    /** How many device-debug checks the server got since the last call (elog reports are not counted). */
    private int checks() throws InterruptedException {
        int count = 0;
        okhttp3.mockwebserver.RecordedRequest request;
        // takeRequest returns null once no request arrives within 200 ms, which ends the loop. So
        // each call drains everything recorded so far and takes at least 200 ms. Requests to other
        // paths are consumed but not counted, so the next call starts fresh.
        while ((request = server.requests().takeRequest(200, java.util.concurrent.TimeUnit.MILLISECONDS)) != null) {
            if (BaseRoutes.CHECK_DEVICE_DEBUG_PATH.equals(request.getPath())) {
                count++;
            }
        }
        return count;
    }

    /** Waits for the UI-thread callback of a background request. */
    static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        // Polls up to 400 rounds of 25 ms, about 10 seconds. Each round idles the paused main
        // looper so that posted callbacks run. If nothing arrives it returns null, and the
        // caller's assertion then fails.
        for (int i = 0; i < 400 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return ref.get();
    }

    /**
     * Folds both outcomes into one reference: a JSONObject on success, or the text "code:message"
     * on failure. A test can then tell them apart with instanceof.
     */
    private static SdkCallback into(AtomicReference<Object> result) {
        return new SdkCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                result.set(json);
            }

            @Override
            public void onFail(int code, String errorMsg) {
                result.set(code + ":" + errorMsg);
            }
        };
    }

    @Test
    public void signedPostWithCommonParamsIsAnswered() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("scene", "test");
        AtomicReference<Object> result = new AtomicReference<>();
        // The third argument true makes this a verified post. The body must then carry the "role"
        // section checked below, and the params appear under "verify".
        BHttpUtil.post(url, params, true, into(result));

        Object answer = await(result);
        assertTrue(String.valueOf(answer), answer instanceof JSONObject);
        JSONObject content = ((JSONObject) answer).getJSONObject("content");
        assertEquals(StaticInfo.getDeviceUUID(activity), content.getString("device_id"));

        // Blocks until a request is recorded and reads the first one, which this test expects to
        // be its own post.
        JSONObject body = new JSONObject(server.requests().takeRequest().getBody().readUtf8());
        assertEquals("test", body.getJSONObject("verify").getString("scene"));
        assertTrue(body.getJSONObject("channel_platform").has("ad_id"));
        assertTrue(body.has("role"));
    }

    @Test
    public void failedRequestMovesThroughTheFallbackDomains() throws Exception {
        // The hosts give the "game" key this server's /game prefix. Each domain entry is JSON text
        // holding a url and a host.
        JSONObject hosts = new JSONObject().put("game", host + "/game");
        JSONObject domains = new JSONObject().put("game", new JSONArray()
                .put("{\"url\":\"http://127.0.0.1\",\"host\":\"\"}")
                .put("{\"url\":\"http://localhost\",\"host\":\"127.0.0.1\"}"));
        BHttpProxy.registerAssemble(domains, hosts);
        BHttpProxy.registerAssemble(domains, null); // without hosts: ignored, the domains stay

        // One 503: the first attempt fails and the next succeeds, so the server counts 2 checks.
        BaseRoutes.FAIL_NEXT_CHECKS.set(1);
        AtomicReference<Object> result = new AtomicReference<>();
        BHttpUtil.post(url, null, into(result));
        assertTrue(String.valueOf(await(result)), result.get() instanceof JSONObject);
        assertEquals(2, checks());

        // Three 503s fail the original URL and both domain entries, 3 checks in all. The failure
        // then arrives as code 4098 with the IOException text.
        BaseRoutes.FAIL_NEXT_CHECKS.set(3);
        AtomicReference<Object> failure = new AtomicReference<>();
        BHttpUtil.post(url, null, into(failure));
        assertEquals("4098:java.io.IOException: default", await(failure));
        assertEquals(3, checks());
    }

    @Test
    public void emptyUrlFailsAtOnce() {
        AtomicReference<Integer> code = new AtomicReference<>();
        // No looper idling happens between this call and the assertion, so onFailure must already
        // have run inside post for an empty URL.
        BHttpUtil.post("", null, new BHttpCallback() {
            @Override
            public void onResponse(String body) {
            }

            @Override
            public void onFailure(int failure, IOException e) {
                code.set(failure);
            }
        });
        assertEquals(Integer.valueOf(4098), code.get());
    }
}
