/*
 * Checks that the network monitor, running inside BHttpUtil's client, turns failed requests into
 * elog entries sent to the local server, and that an MTR run is uploaded as a click statistic. The
 * inherited request(path) gives the JSON body of a request the server received at that route.
 * elog() builds on it to skip entries about other URLs. The last test feeds a canned ping printout
 * straight into the MTR result parser through reflection.
 */
package com.seldalor.netmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import com.evdelix.channel_base.constants.UrlConstants;
import com.evdelix.vivo_sdk_evdelix.VivoChannelFixture;
import com.google.gson.JsonObject;
import com.seldalor.base_api.netmonitor.INetMonitor;
import com.seldalor.dlhm_base.AssembleEnter;
import com.seldalor.http_common.BHttpUtil;
import com.seldalor.http_common.callback.BHttpCallback;
import com.seldalor.netmonitor.entity.MtrInfo;
import com.seldalor.netmonitor.mtr.Mtr;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.FormBody;
import okhttp3.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import stubserver.ComponentRoutes;

/**
 * The net monitor as the app joins it: its OkHttp interceptor sits in BHttpUtil's client, the
 * union layer registers the elog URL; failed requests become elogs (caching and resending on
 * resume: H5GameActivityTest).
 */
@RunWith(RobolectricTestRunner.class)
public class NetMonitorTest extends VivoChannelFixture {

    /**
     * Discards both outcomes. These tests read the effect at the elog route, not from the
     * callback.
     */
    private static final BHttpCallback IGNORE = new BHttpCallback() {
        @Override
        public void onResponse(String body) {
        }

        @Override
        public void onFailure(int code, IOException e) {
        }
    };

    /** The next elog about the URL (init's own requests may have reported others before). */
    private JsonObject elog(String url) throws InterruptedException {
        JsonObject log;
        // Takes elogs one at a time until one names the wanted URL. Entries about any other URL
        // are consumed and dropped.
        do {
            log = request(ComponentRoutes.ELOG_PATH);
        } while (!url.equals(log.get("url").getAsString()));
        return log;
    }

    @Test
    public void requestWithRetNotOneIsReportedToElog() throws Exception {
        // An empty param map makes the data route answer with a ret other than 1, and its message
        // names verify.click. The monitor reports that answer.
        BHttpUtil.post(UrlConstants.DATA_URL, new HashMap<>(), IGNORE);
        JsonObject log = elog(UrlConstants.DATA_URL);
        assertEquals("error", log.get("level").getAsString());
        assertEquals("sdk", log.get("type").getAsString());
        assertEquals("net_monitor", log.get("sub_type").getAsString());
        JsonObject data = log.getAsJsonObject("data");
        assertEquals(UrlConstants.DATA_URL, data.get("requestUrl").getAsString());
        assertEquals("服务端返回ret不为1", data.get("errorTitle").getAsString());
        // errorDetail carries the server's message, and commonData carries the request body that
        // was sent.
        assertTrue(data.get("errorDetail").getAsString().contains("verify.click is required"));
        assertTrue("the request body", data.getAsJsonObject("commonData").has("verify"));

        // A form body, not JSON, is reported as its text and the call still answers.
        BHttpUtil.getClient().newCall(new Request.Builder().url(UrlConstants.DATA_URL)
                .post(new FormBody.Builder().add("click", "1").build()).build()).execute().close();
        assertEquals("click=1", elog(UrlConstants.DATA_URL).getAsJsonObject("data").get("commonData").getAsString());
    }

    @Test
    public void nonJsonAndUnreachableRequestsAreReported() throws Exception {
        // A path the server does not serve gets an answer that is not JSON. Port 1 on the local
        // host refuses the connection, which produces the network-error title.
        BHttpUtil.post(UrlConstants.DATA + "v2/nowhere", new HashMap<>(), IGNORE);
        assertEquals("返回数据不是json格式", elog(UrlConstants.DATA + "v2/nowhere").getAsJsonObject("data").get("errorTitle").getAsString());
        BHttpUtil.post("http://127.0.0.1:1/closed", new HashMap<>(), IGNORE);
        JsonObject log = elog("http://127.0.0.1:1/closed");
        assertEquals("网络异常", log.getAsJsonObject("data").get("errorTitle").getAsString());
    }

    @Test
    public void mtrToLocalHostIsUploadedAsStatisticEvent() throws Exception {
        // MTR runs real pings, so the test is skipped where no system ping binary exists.
        assumeTrue("needs the system ping", new File("/usr/bin/ping").exists() || new File("/bin/ping").exists());
        Locale locale = Locale.getDefault();
        // German formats numbers with a decimal comma, so the MTR result is parsed under such a
        // locale. The finally block restores the previous default.
        Locale.setDefault(Locale.GERMANY);
        try {
            ((INetMonitor) AssembleEnter.share().getSystemServiceName("netmonitor_assemble")).startCollectMtr("127.0.0.1");
            JsonObject click = request(ComponentRoutes.CLICK_PATH).getAsJsonObject("verify").getAsJsonArray("click")
                    .get(0).getAsJsonObject();
            String mtr = click.get("event_tag").getAsString();
            assertTrue(mtr, mtr.contains("ip='127.0.0.1'") && mtr.contains("isSuccessFul=true"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void mtrHopWithoutTotalTimeStillFinishes() {
        // A ping that prints no total time, e.g. busybox's.
        String print = "PING 127.0.0.1 (127.0.0.1): 56 data bytes\n64 bytes from 127.0.0.1: seq=0 ttl=64 time=0.05 ms\n"
                + "--- 127.0.0.1 ping statistics ---\n5 packets transmitted, 5 packets received, 0% packet loss\n";
        // The callback and the current print are set by reflection. disposeOfResult is then called
        // with that same text, as a finished ping would call it.
        Mtr mtr = new Mtr("127.0.0.1");
        AtomicReference<List<MtrInfo>> infos = new AtomicReference<>();
        ReflectionHelpers.setField(mtr, "collectCallback", (Mtr.ICollectCallback) infos::set);
        ReflectionHelpers.setField(mtr, "mCurMtrPrint", print);
        ReflectionHelpers.callInstanceMethod(mtr, "disposeOfResult", ClassParameter.from(String.class, print));
        // One hop result arrives even though the print has no total time.
        assertEquals(1, infos.get().size());
    }
}
