/*
 * Checks that LogCollector sends its debug report only when the server lists this device. Each
 * test starts a local GameServer, starts the components through BHttpUtilTest and points
 * NetMonitor at the error-log path, and tearDown empties the debug device list. Requests are read
 * one at a time from the server queue while the main looper is idled.
 */
package com.seldalor.dlhm_logcatcol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.seldalor.common_device.logic.StaticInfo;
import com.seldalor.http_common.BHttpUtilTest;
import com.seldalor.netmonitor.NetMonitor;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;
import stubserver.BaseRoutes;
import stubserver.ComponentRoutes;
import stubserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class LogCollectorTest {

    private GameServer server;
    private String host;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new GameServer().start();
        host = "http://127.0.0.1:" + GameServer.configuredPort();
        activity = BHttpUtilTest.startComponents();
        NetMonitor.getInstance().registerAssemble(host + ComponentRoutes.ELOG_PATH, null);
    }

    @After
    public void tearDown() throws IOException {
        // The list is shared with later tests, so the device added here is cleared again.
        BaseRoutes.DEBUG_DEVICES.clear();
        server.shutdown();
    }

    /** The next request the server gets within the time, idling the UI thread meanwhile. */
    private RecordedRequest next(long millis) throws InterruptedException {
        // Each round idles and then waits up to 50 ms, so millis is both a step count and roughly
        // the total wait.
        for (long waited = 0; waited < millis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idle();
            RecordedRequest request = server.requests().takeRequest(50, TimeUnit.MILLISECONDS);
            if (request != null) {
                return request;
            }
        }
        return null;
    }

    @Test
    public void onlyADebugDeviceReportsItsLogs() throws Exception {
        String checkUrl = host + BaseRoutes.CHECK_DEVICE_DEBUG_PATH;

        LogCollector.getInstance().registerAssemble(checkUrl);
        // The check call comes first; with the device not listed, nothing else may follow within a
        // second.
        assertEquals(BaseRoutes.CHECK_DEVICE_DEBUG_PATH, next(5000).getPath());
        assertNull(next(1000));

        // The device's UUID is what the server route compares, so adding it makes the next check
        // answer debug.
        BaseRoutes.DEBUG_DEVICES.add(StaticInfo.getDeviceUUID(activity));
        LogCollector.getInstance().registerAssemble(checkUrl);
        assertEquals(BaseRoutes.CHECK_DEVICE_DEBUG_PATH, next(5000).getPath());
        RecordedRequest report = next(10000);
        assertNotNull(report);
        assertEquals(ComponentRoutes.ELOG_PATH, report.getPath());
        // The report wraps its fields in data; requestUrl must echo the check URL that was used.
        JSONObject data = new JSONObject(report.getBody().readUtf8()).getJSONObject("data");
        assertEquals("device_debug", data.getString("errorTitle"));
        assertEquals(checkUrl, data.getString("requestUrl"));
    }
}
