/*
 * Drives AssembleEnter's lifecycle and checks that it reaches the shared components. Each test
 * starts with the application and an activity created, a collecting observer registered and a
 * global action whose virtual code and SDK version are fixed. Tests cover service lookup by name,
 * login state seen by the JS bridge, results posted to observers, camera pick delivery in the web
 * chrome client, and socket handshakes on login and on return to the foreground. tearDown logs out
 * so login state and sockets do not leak into the next test.
 */
package com.seldalor.dlhm_base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.seldalor.base_api.base.AbsSdkGlobalAction;
import com.seldalor.base_api.base.common.AssembleSdkActivityResult;
import com.seldalor.base_api.base.common.AssembleSdkPermissionResult;
import com.seldalor.base_api.bean.SdkUserInfo;
import com.seldalor.common_device.DeviceInfo;
import com.seldalor.dlhm_base.event.ISdkObserver;
import com.seldalor.dlhm_base.event.SdkEventMessage;
import com.seldalor.dlhm_base.event.SdkObserverManager;
import com.seldalor.dlhm_base.webview.CommonJsInterface;
import com.seldalor.dlhm_base.webview.CommonWebChromeClient;
import com.seldalor.http_common.BHttpProxy;
import com.seldalor.socket_unit.SocketManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.ComponentRoutes;
import stubserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class AssembleEnterTest {

    private final List<SdkEventMessage> events = new ArrayList<>();
    /**
     * Every message posted through SdkObserverManager lands in events in order.
     */
    private final ISdkObserver observer = events::add;
    private Activity activity;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AssembleEnter.share().onApplicationCreate(app);
        activity = Robolectric.buildActivity(Activity.class).create().get();
        AssembleEnter.share().onCreate(activity);
        SdkObserverManager.getInstance().registerObserver(observer);
        // The fixed values vc-7 and 3.1.4 are the ones globalActionFeedsTheDeviceData expects in
        // the device data.
        BaseSdkInfo.getInstance().registerAssemble(new AbsSdkGlobalAction() {
            @Override
            public void logout(String reason) {
            }

            @Override
            public String getAdId() {
                return "";
            }

            @Override
            public String getVirtualCode() {
                return "vc-7";
            }

            @Override
            public String getSdkVersion() {
                return "3.1.4";
            }
        });
    }

    @After
    public void tearDown() {
        SdkObserverManager.getInstance().removeObserver(observer);
        AssembleEnter.share().onLogout();
    }

    @Test
    public void lifecycleReachesTheAssembledComponents() {
        assertSame(RuntimeEnvironment.getApplication(), BHttpProxy.sGlobalContext);
        assertSame(activity, BaseSdkInfo.getInstance().getContext());
        Map<String, Object> device = DeviceInfo.getInstance().getCommonDeviceData();
        assertEquals(activity.getPackageName(), device.get("package_name"));

        assertTrue(AssembleEnter.share().getSystemServiceName("http_assemble") instanceof BHttpProxy);
        assertSame(BaseSdkInfo.getInstance(), AssembleEnter.share().getSystemServiceName("base_assemble"));
        // A name with no registered component gives null.
        assertNull(AssembleEnter.share().getSystemServiceName("vip_assemble"));
    }

    @Test
    public void loginAndLogoutReachTheSharedState() {
        SdkUserInfo user = new SdkUserInfo();
        user.setUnion_user_id("u-42");
        AssembleEnter.share().onLoginRep(user);
        CommonJsInterface js = new CommonJsInterface();
        // The bridge's user info must carry the id set at login and be an empty string after
        // logout.
        assertTrue(js.getUserInfo().contains("u-42"));

        AssembleEnter.share().onLogout();
        assertFalse(BaseSdkInfo.getInstance().isLogin());
        assertEquals("", js.getUserInfo());
    }

    @Test
    public void globalActionFeedsTheDeviceData() {
        // The arguments are empty, yet the expected values are the global action's, so the device
        // data is filled from the registered action.
        DeviceInfo.getInstance().appendVirtualCode("").appendSdkVersion("");
        Map<String, Object> device = DeviceInfo.getInstance().getCommonDeviceData();
        assertEquals("vc-7", device.get("virtual_code"));
        assertEquals("3.1.4", device.get("sdk_ver"));
    }

    @Test
    public void resultsArePostedToObservers() {
        // Removing itself during update must not stop the collecting observer from getting both
        // messages, which the size check of 2 below confirms.
        SdkObserverManager.getInstance().registerObserver(new ISdkObserver() {
            @Override
            public void update(SdkEventMessage message) { // leaves the list while it is notified
                SdkObserverManager.getInstance().removeObserver(this);
            }
        });
        Intent data = new Intent("picked");
        AssembleEnter.share().onActivityResult(1001, Activity.RESULT_OK, data);
        AssembleEnter.share().onRequestPermissionsResult(1002, new String[]{"p"}, new int[]{0});

        assertEquals(2, events.size());
        assertEquals("base_event_on_activity_result", events.get(0).what);
        AssembleSdkActivityResult result = (AssembleSdkActivityResult) events.get(0).obj;
        assertEquals(1001, result.requestCode);
        assertSame(data, result.data);
        assertEquals("base_event_on_permissions_result", events.get(1).what);
        assertEquals(1002, ((AssembleSdkPermissionResult) events.get(1).obj).requestCode);
    }

    @Test
    public void cameraPhotoIsDeliveredWhenTheCameraReturnsAnEmptyIntent() throws Exception {
        // Both permissions are granted so choosing the camera item goes on to the capture path.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        CommonWebChromeClient chrome = new CommonWebChromeClient(activity);
        Uri[][] picked = {null};
        chrome.onShowFileChooser(null, uris -> picked[0] = uris, null);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0); // take a photo
        // The private temp file is where the camera would write; an 8 by 8 JPEG is written there
        // so the client finds a real photo.
        Field photo = CommonWebChromeClient.class.getDeclaredField("mCameraTempFile");
        photo.setAccessible(true);
        try (FileOutputStream out = new FileOutputStream((File) photo.get(chrome))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // An Intent with no data stands for a camera that returns nothing, so the result must come
        // from the temp file.
        chrome.onActivityResult(1001, Activity.RESULT_OK, new Intent());
        assertNotNull(picked[0]);
    }

    /**
     * Counts the messages the socket route has recorded whose cmd is server.get_key.
     */
    private static long handshakes() {
        return ComponentRoutes.SOCKET_MESSAGES.stream()
                .filter(m -> "server.get_key".equals(m.get("cmd").getAsString())).count();
    }

    /**
     * Sleeps in 25 ms steps, idling the main looper each time, until the condition holds or about
     * millis of sleep has passed, then answers the condition once more; with a condition of false
     * it is a plain wait.
     */
    private static boolean within(long millis, BooleanSupplier condition) throws InterruptedException {
        for (long waited = 0; waited < millis && !condition.getAsBoolean(); waited += 25) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return condition.getAsBoolean();
    }

    @Test
    public void backgroundAndForegroundReachTheComponents() throws Exception {
        GameServer server = new GameServer().start();
        try {
            // Points the socket at the local server's WebSocket path before any login opens a
            // connection.
            SocketManager.getInstance().registerAssemble(RuntimeEnvironment.getApplication(),
                    "ws://127.0.0.1:" + GameServer.configuredPort() + ComponentRoutes.WS_PATH);
            AssembleEnter.share().onLogout(); // closes a socket an earlier test may have left open
            within(1000, () -> false);
            // create().start() brings the activity to the foreground, so the app counts as visible
            // when the login opens the socket.
            ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).create().start();
            // Handshakes are counted from a baseline, because earlier tests may already have
            // recorded some.
            long before = handshakes();
            SdkUserInfo user = new SdkUserInfo();
            user.setUnion_user_id("u-7");
            AssembleEnter.share().onLoginRep(user);
            assertTrue(within(5000, () -> handshakes() > before));

            // Stopping the only started activity moves the app to the background; the count is
            // taken after that and the wait lets the socket close before start() must cause a
            // fresh handshake.
            game.stop();
            long inBackground = handshakes();
            within(1000, () -> false); // lets the socket finish closing
            game.start();
            assertTrue(within(5000, () -> handshakes() > inBackground));
        } finally {
            AssembleEnter.share().onLogout();
            server.shutdown();
        }
    }
}
