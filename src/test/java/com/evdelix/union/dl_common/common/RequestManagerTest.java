package com.evdelix.union.dl_common.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evdelix.channel_base.constants.UrlConstants;
import com.evdelix.net_retry.EvdelixRetryManager;
import com.evdelix.net_retry.EvdelixRetryModel;
import com.evdelix.union.dl_base.channelapi.ChannelInterface;
import com.evdelix.union.dl_common.network.NetworkClient;
import com.evdelix.union.dl_common.network.interfaces.HttpCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.GameServer;
import stubserver.UnionRoutes;

@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {

    /**
     * The wait is bounded at 600 rounds of idling the main looper and then sleeping 25 ms, about
     * 15 seconds. If neither callback fires it returns null, so the caller's assertion fails
     * instead of hanging.
     */
    private static String request(String url, Map<String, Object> params) throws InterruptedException {
        // The AtomicReference is shared between the callback that writes the answer and the
        // polling loop below that reads it.
        AtomicReference<String> answer = new AtomicReference<>();
        RequestManager.request(url, params, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                answer.set("ok " + data);
            }

            @Override
            public void onFail(int code, String msg) {
                answer.set(code + " " + msg);
            }
        });
        // Idling runs whatever was posted to the main looper, including callback delivery. The
        // sleep gives other threads time to make progress between rounds.
        for (int i = 0; i < 600 && answer.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return answer.get();
    }

    @Test
    public void theAppStartHandsTheDomainConfigAndUnionConfigOn() {
        // read by the constants when they load, before any SDK init
        assertEquals("http://127.0.0.1:28680/auth/", UrlConstants.HOST);
        assertEquals("ws://127.0.0.1:28680/ws", UrlConstants.WEB_SOCKET_URL);
        assertEquals("http://127.0.0.1:28680/pay/v1/union/createOrder", UnionUrl.PAY_ORDER_ULR);
        // The game id, channel id and game name come from the test app's startup config, before
        // any SDK init call.
        assertEquals("10001", ChannelInterface.getGameId());
        assertEquals("1021", ChannelInterface.getChannelID());
        // The expected game name is the application's label as read from the package manager, not
        // a fixed string.
        assertEquals(RuntimeEnvironment.getApplication().getApplicationInfo()
                .loadLabel(RuntimeEnvironment.getApplication().getPackageManager()).toString(), ChannelInterface.getGameName());
    }

    @Test
    public void deviceUuidTellsImeisApartWhenTheSimSerialHashIsNegative() {
        HardwareWrapper hw = HardwareWrapper.getInstance();
        hw.put(HardwareWrapper.SIM_SERIAL_NUMBER, "89014103211118510720"); // hashCode < 0
        List<String> uuids = new ArrayList<>();
        for (String imei : new String[]{"860000000000001", "860000000000002"}) {
            hw.put(HardwareWrapper.IMEI_1, imei);
            // DEVICE_UUID is blanked before each call so that each assertion compares two
            // derivations from different IMEIs.
            hw.put(HardwareWrapper.DEVICE_UUID, "");
            uuids.add(hw.getDeviceUuid(RuntimeEnvironment.getApplication()));
        }
        for (int id : new int[]{HardwareWrapper.SIM_SERIAL_NUMBER, HardwareWrapper.IMEI_1, HardwareWrapper.DEVICE_UUID}) {
            hw.put(id, ""); // read again by the next user
        }
        // The two IMEIs differ only in their last digit, so the derived UUIDs must still come out
        // different.
        assertNotEquals(uuids.get(0), uuids.get(1));
    }

    @Test
    public void sendsCommonParamsAndReadsTheEnvelope() throws Exception {
        GameServer server = new GameServer().start();
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("action", 5);
            // With action 5 the data handed to onSuccess is exactly {"action":5}, so the common
            // params the client adds do not show up in the returned content.
            assertEquals("ok {\"action\":5}", request(UnionUrl.GAME_ACTION_URL, params));
            // the server's refusal comes back as ret/msg
            params.put("game_id", "");
            assertEquals("0 game_id is required", request(UnionUrl.GAME_ACTION_URL, params));
            // Replacing "activate" with "nothing" in the activation URL targets a path the stub
            // has no route for. The failure then starts with NetworkClient.CODE_HTTP rather than a
            // server ret value.
            assertTrue(request(UnionUrl.ACTIVE_URL.replace("activate", "nothing"), null).startsWith(NetworkClient.CODE_HTTP + " "));
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void aNetworkFailureIsRetriedThenReported() throws Exception {
        List<EvdelixRetryModel> retries = new ArrayList<>();
        // The second argument collects every retry model the manager reports, and it must be in
        // place before the request fails.
        EvdelixRetryManager.getInstance().init(RuntimeEnvironment.getApplication(), retries::add);
        // no server running
        assertTrue(request(UnionUrl.GAME_ACTION_URL, null).startsWith(NetworkClient.CODE_NETWORK + " "));
        // With no server listening, the request is retried exactly MAX_RETRY_COUNT times before
        // onFail reports CODE_NETWORK.
        assertEquals(EvdelixRetryManager.MAX_RETRY_COUNT, retries.size());
        // The second recorded model carries retry count 2, so the counts rise by one per attempt.
        assertEquals(2, retries.get(1).getRetryCount());
    }
}
