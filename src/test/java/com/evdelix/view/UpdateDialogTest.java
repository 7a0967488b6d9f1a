/*
 * Robolectric tests of UpdateDialog, driving a real DownLoadService against a stub server that
 * serves one update package. setUp clears FileProvider's cache, builds a fresh activity and binds
 * the service's binder to the app, so the dialog's bindService reaches the same DownLoadManager
 * the tests inspect. It then drains requests left over from earlier tests, so each test sees only
 * its own HTTP traffic. show builds the update JSON and shows the dialog, and await steps the main
 * looper one task at a time until a condition on the install button holds. The tests follow the
 * button's label through download, pause, resume, the md5 check and the install intent, and also
 * cover cancel, forced update, resume after a restart, an existing package, channel hand-off, an
 * unbound service, a failed download and a wrong md5.
 */
package com.evdelix.view;

import static com.evdelix.DLConstants.UpdateLevel.FOCUS;
import static com.evdelix.DLConstants.UpdateLevel.NEW_VERSION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.evdelix.download.DownLoadManager;
import com.evdelix.download.dbcontrol.FileHelper;
import com.evdelix.union.dl_common.common.UnionSdkInfo;
import com.seldalor.common_utils.PreferenceUtil;
import com.seldalor.download.DownLoadService;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.GameServer;
import stubserver.UpdateRoutes;

@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {

    /**
     * One server serves the whole class. Its request queue is emptied in setUp, so requests do not
     * leak between tests.
     */
    private static GameServer server;
    private static final String PKG_URL = "http://127.0.0.1:28680" + UpdateRoutes.PACKAGE_PATH;

    private Activity activity;
    private UpdateDialog dialog;
    private DownLoadManager manager;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new GameServer().start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.shutdown();
    }

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps each authority's roots in a static cache; every test has its own
        // external storage folder
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // setup() takes the activity through its lifecycle up to resumed before the dialog is
        // attached.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Application app = RuntimeEnvironment.getApplication();
        UnionSdkInfo.getInstance().initSdk(app); // the channel id is read from this test's app
        DownLoadService service = Robolectric.setupService(DownLoadService.class);
        // The binder is taken straight from onBind, so the test holds the same DownLoadManager
        // that the dialog will use.
        DownLoadService.DownloadBinder binder = (DownLoadService.DownloadBinder) service.onBind(new Intent());
        manager = binder.getDownloadManager();
        // Registering this binder makes a bindService call for DownLoadService connect to it
        // instead of starting a new service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownLoadService.class), binder);
        // Polling with a zero timeout removes queued requests until none are left.
        while (server.requests().takeRequest(0, TimeUnit.MILLISECONDS) != null) { }
    }

    @After
    public void tearDown() {
        // Any dialog a test built is torn down through onActivityDestroy, so it does not carry
        // over into the next test.
        if (dialog != null) dialog.onActivityDestroy();
    }

    /**
     * The main looper is idled between construction and show so that work posted by the
     * constructor runs first. The unbound-service test skips this idle and gets the retry toast
     * instead.
     */
    private UpdateDialog show(String md5, int level) throws Exception {
        JSONObject json = new JSONObject().put("file_md5", md5).put("pkg_url", PKG_URL)
                .put("update_level", level).put("version_code", "120").put("user_update_info", "修复了若干问题");
        dialog = new UpdateDialog(activity, json, true);
        shadowOf(Looper.getMainLooper()).idle();
        dialog.show();
        return dialog;
    }

    private View view(String name) {
        // View ids are looked up by resource name at runtime, using the activity's package.
        return dialog.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    private TextView install() {
        return (TextView) view("dlhm_update_install");
    }

    /**
     * The deadline is 10 seconds, and the timeout message includes the install button's current
     * text so a stall shows which stage it stopped at.
     */
    private void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out: " + install().getText(), System.currentTimeMillis() < end);
            // one main-thread task at a time, so a step in between (a pause) can be seen
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(5);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
    }

    private File packageFile(String md5) {
        // The path is the default download folder, then the md5 in parentheses, then the file
        // name, for example "(abc)dlhm_game_update.apk".
        return new File(FileHelper.getFileDefaultPath() + "/(" + md5 + ")" + "dlhm_game_update.apk");
    }

    @Test
    public void showsUpdateTextAndCancel() throws Exception {
        show(UpdateRoutes.packageMd5(), NEW_VERSION.value);
        assertTrue(dialog.isShowing());
        // The content view shows user_update_info ("fixed several issues"), and the install button
        // starts as "开始下载" (start download).
        assertEquals("修复了若干问题", ((TextView) view("dlhm_tv_update_content")).getText().toString());
        assertEquals("开始下载", install().getText().toString());
        assertEquals(View.VISIBLE, view("dlhm_update_cancel").getVisibility());
    }

    @Test
    public void forcedUpdateHidesCancel() throws Exception {
        // For a forced update the cancel button is hidden. Dismissing the dialog leaves the stored
        // version at 110, while cancelling a NEW_VERSION update stores version_code 120.
        PreferenceUtil.putString(activity, "TMP_LOCAL_VERSION", "110");
        show(UpdateRoutes.packageMd5(), FOCUS.value);
        assertEquals(View.GONE, view("dlhm_update_cancel").getVisibility());
        dialog.dismiss();
        assertEquals("110", PreferenceUtil.getString(activity, "TMP_LOCAL_VERSION"));
    }

    @Test
    public void cancellingNewVersionStoresIt() throws Exception {
        show(UpdateRoutes.packageMd5(), NEW_VERSION.value);
        view("dlhm_update_cancel").performClick();
        assertFalse(dialog.isShowing());
        assertEquals("120", PreferenceUtil.getString(activity, "TMP_LOCAL_VERSION"));
    }

    @Test
    public void downloadsPausesResumesChecksAndInstalls() throws Exception {
        String md5 = UpdateRoutes.packageMd5();
        show(md5, NEW_VERSION.value);
        install().performClick();
        // The wait ends at a "已下载" (downloaded) progress label, so some bytes have arrived before
        // the pause.
        await(() -> install().getText().toString().startsWith("已下载"));
        install().performClick(); // pause
        // "继续下载" (continue download) confirms the pause, and no install activity has been started
        // at this point.
        await(() -> "继续下载".equals(install().getText().toString()));
        assertNull(shadowOf(activity).getNextStartedActivity());

        install().performClick(); // resume
        // "开始安装" (start install) appears once the download completes and the file has been
        // checked.
        await(() -> "开始安装".equals(install().getText().toString()));

        // The first request carries no Range header. The resumed request must ask for bytes=N-
        // with N of at least 1, so the download continues from the bytes already on disk.
        RecordedRequest first = server.requests().takeRequest(1, TimeUnit.SECONDS);
        assertNull(first.getHeader("Range"));
        RecordedRequest resumed = server.requests().takeRequest(1, TimeUnit.SECONDS);
        assertTrue(resumed.getHeader("Range"), resumed.getHeader("Range").matches("bytes=[1-9]\\d*-"));

        // The install intent is ACTION_VIEW with the APK mime type and a content URI, which comes
        // from FileProvider rather than a file path.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals("content", intent.getData().getScheme());
        // The file on disk is exactly PACKAGE_SIZE bytes, so pausing and resuming neither dropped
        // nor duplicated data.
        assertEquals(UpdateRoutes.PACKAGE_SIZE, Files.size(packageFile(md5).toPath()));
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        // Exactly one notification is posted, and it has a non-zero small icon resource.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        assertTrue(shadowOf(notifications).getAllNotifications().get(0).getSmallIcon().getResId() != 0);
    }

    @Test
    public void pausedDownloadResumesAfterRestart() throws Exception {
        show(UpdateRoutes.packageMd5(), NEW_VERSION.value);
        install().performClick();
        await(() -> install().getText().toString().startsWith("已下载"));
        install().performClick();
        await(() -> "继续下载".equals(install().getText().toString()));
        // The paused download's dialog is destroyed, and the first download request is taken off
        // the queue.
        dialog.onActivityDestroy();
        server.requests().takeRequest(1, TimeUnit.SECONDS);

        // Running setUp again builds a new activity, service and manager. The resumed request
        // still carries a Range header, so the paused progress was kept in the stored task.
        setUp(); // the app starts again: a new service reads the stored task
        show(UpdateRoutes.packageMd5(), NEW_VERSION.value);
        install().performClick();
        await(() -> "开始安装".equals(install().getText().toString()));
        assertTrue(server.requests().takeRequest(1, TimeUnit.SECONDS).getHeader("Range").matches("bytes=[1-9]\\d*-"));
    }

    @Test
    public void downloadedPackageInstallsWithoutDownloading() throws Exception {
        String md5 = UpdateRoutes.packageMd5();
        File file = packageFile(md5);
        file.getParentFile().mkdirs();
        // The real package bytes are fetched and written to the expected path. The fetch is then
        // taken off the queue, so the later null check sees only the dialog's own traffic.
        Files.write(file.toPath(), readAll(PKG_URL));
        server.requests().takeRequest(1, TimeUnit.SECONDS);
        show(md5, NEW_VERSION.value);
        assertEquals("开始安装", install().getText().toString());
        install().performClick();
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // No request arrives within 200 ms, so the existing file was installed without downloading
        // it again.
        assertNull(server.requests().takeRequest(200, TimeUnit.MILLISECONDS));
    }

    private static byte[] readAll(String url) throws Exception {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void tapChannelHandsOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Setting DL_CHANNEL_ID to 332 in the app's meta-data makes the install press send one
        // local broadcast and set the matching preference flag, with no download request.
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        if (info.metaData == null) info.metaData = new Bundle();
        info.metaData.putString("DL_CHANNEL_ID", "332");
        List<Intent> notices = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                notices.add(intent);
            }
        }, new IntentFilter("dlhm_sdk_broadcast_update_notice"));
        show(UpdateRoutes.packageMd5(), NEW_VERSION.value);
        install().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, notices.size());
        assertTrue(PreferenceUtil.getBoolean(app, "dlhm_sdk_broadcast_update_notice"));
        assertNull(server.requests().takeRequest(200, TimeUnit.MILLISECONDS));
    }

    @Test
    public void installBeforeTheServiceIsBoundAsksToRetry() throws Exception {
        JSONObject json = new JSONObject().put("file_md5", UpdateRoutes.packageMd5()).put("pkg_url", PKG_URL)
                .put("update_level", NEW_VERSION.value).put("version_code", "120").put("user_update_info", "x");
        dialog = new UpdateDialog(activity, json, true);
        // show is called without idling the looper first, so the service binding has not
        // completed. Pressing install then shows the toast "download service not started yet,
        // please tap retry later".
        dialog.show();
        install().performClick();
        assertEquals("下载服务尚未启动，请稍后点击重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedDownloadIsRetriedOnTheNextPress() throws Exception {
        // The package URL points at a path the stub does not serve, and the md5 matches no file.
        JSONObject json = new JSONObject().put("file_md5", "fedcba9876543210fedcba9876543210")
                .put("pkg_url", "http://127.0.0.1:28680/game/update/missing.apk")
                .put("update_level", NEW_VERSION.value).put("version_code", "120").put("user_update_info", "x");
        dialog = new UpdateDialog(activity, json, true);
        shadowOf(Looper.getMainLooper()).idle();
        dialog.show();
        install().performClick();
        assertEquals("/game/update/missing.apk", server.requests().takeRequest(2, TimeUnit.SECONDS).getPath());
        // The test waits until the manager no longer reports the task as downloading. The next
        // press must send a fresh request, and no install intent follows.
        await(() -> !manager.isTaskdownloading("fedcba9876543210fedcba9876543210"));
        install().performClick();
        assertNotNull(server.requests().takeRequest(2, TimeUnit.SECONDS));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void wrongMd5IsNotInstalled() throws Exception {
        // This md5 does not match the served package. The download still reaches "开始安装", but no
        // intent is started, the toast says the file is not the original and was deleted, and the
        // file no longer exists.
        String md5 = "0123456789abcdef0123456789abcdef";
        show(md5, NEW_VERSION.value);
        install().performClick();
        await(() -> "开始安装".equals(install().getText().toString()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("安装文件不是原文件,已删除", ShadowToast.getTextOfLatestToast());
        assertFalse(packageFile(md5).exists());
    }
}
