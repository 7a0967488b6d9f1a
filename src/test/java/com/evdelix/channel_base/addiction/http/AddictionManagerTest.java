/*
 * Robolectric tests of the anti-addiction flow on the channel fixture. Each test logs in and
 * answers the login with a token. It then checks which check and age-report requests reached the
 * server, and the AddictionManager fields timer, isPreventLogin and user_anti_type, along with the
 * latest toast.
 */
package com.evdelix.channel_base.addiction.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.evdelix.union.dl_base.channelapi.ChannelInterface;
import com.evdelix.vivo_sdk_evdelix.VivoChannelFixture;
import com.google.gson.JsonObject;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddictionManagerTest extends VivoChannelFixture {

    private static final String CHECK = "/auth/v1/userCenter/userAntiCheck";
    private static final String REPORT_AGE = "https://auth-test.example/v1/userCenter/otherAntiAddiction";

    @Test
    public void realNamedMinorsAgeIsReportedBeforeTheCheck() throws Exception {
        // the age report's fixed host reaches the stand-in through the JVM's proxy setting
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.tunnelPort()));
        try {
            // Real-name info with age 12; the age report below must carry this age.
            VivoUnionSDK.setRealNameInfo(true, 12, false);
            login();
            loginRsp("minor-60");
            JsonObject report = request(REPORT_AGE).getAsJsonObject("verify");
            assertEquals(12, report.get("age").getAsInt());
            assertEquals("minor-60", report.get("access_token").getAsString());
            // The check request is expected only after the age report.
            request(CHECK);

            // a refused report (no token) starts no check
            AddictionManager.getInstance().stop();
            loginRsp("");
            request(REPORT_AGE);
            // The sleep and the idle give background work and main-looper tasks time to send a
            // check before the test asserts that none came.
            Thread.sleep(300);
            idle();
            assertFalse(requested(CHECK));
        } finally {
            // Clears the proxy even when an assertion fails, so later tests in the same JVM
            // connect directly.
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }

    @Test
    public void timeUpPreventsLoginAndLogsOut() throws Exception {
        login();
        loginRsp("minor-0");
        // Waits until exactly one logout has been counted.
        waitFor("logout", () -> logouts == 1);
        assertEquals(true, AddictionManager.getInstance().isPreventLogin);
        assertEquals("今日游戏时间已用完", ShadowToast.getTextOfLatestToast());
        // Once the play time is used up, no countdown timer is left.
        assertNull(AddictionManager.getInstance().timer);
    }

    @Test
    public void unlimitedPlayStopsChecking() throws Exception {
        login();
        loginRsp("adult-1");
        request(CHECK);
        waitFor("answer", () -> AddictionManager.getInstance().user_anti_type == 2);
        // After answer type 2, stopping the activity must not lead to another check; the sleep and
        // the idle give one time to appear.
        ChannelInterface.onStop(activity);
        Thread.sleep(300);
        idle();
        assertFalse(requested(CHECK));
        assertNull(AddictionManager.getInstance().timer);
        assertFalse(AddictionManager.getInstance().isPreventLogin);
    }

    @Test
    public void countdownRechecksOnceThePlayTimeIsUsed() throws Exception {
        login();
        loginRsp("minor-60");
        waitFor("notice", () -> "未成年人今日还可游戏60秒".equals(ShadowToast.getTextOfLatestToast()));
        // A countdown exists while play time remains.
        assertNotNull(AddictionManager.getInstance().timer);
        // the timer's first tick (3 s) adds 60 s of play, which uses up the time and rechecks
        assertEquals(0, request(CHECK).getAsJsonObject("verify").get("online_time").getAsInt());
        assertEquals(60, request(CHECK).getAsJsonObject("verify").get("online_time").getAsInt());
        waitFor("prevented", () -> AddictionManager.getInstance().isPreventLogin);
    }
}
