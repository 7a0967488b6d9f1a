/*
 * Robolectric tests of the launcher activity, started through ShellTestSupport's helpers (launch,
 * launchToGame, view, gameUrl, scriptChannel, server) with a shadow WebView that records loaded
 * URLs. They cover the launch screen, TjqyGame's local asset lookup, and auto login up to the game
 * URL in the system or X5 WebView. They also cover the failure dialogs for init, game URL and
 * login, the pause and resume messages to the page and components, and each back-key outcome.
 * Exits run under ExitGuard: the exit surfaces as a SecurityException and the guard keeps the
 * status, so tests can assert status 0 and a finishing activity.
 */
package com.evdelix.h5microdalanshell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evdelix.h5microdalanshell.gamedif.imp.TjqyGame;
import com.evdelix.h5microdalanshell.webview.impl.H5GameJsInterface;
import com.seldalor.base_api.netmonitor.INetMonitor;
import com.seldalor.dlhm_base.AssembleEnter;
import com.seldalor.float_window.internal.FloatWindowManager;
import com.seldalor.netmonitor.helper.NetCacheDao;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.ComponentRoutes;
import stubserver.GameServer;
import stubserver.ShellRoutes;

/** The launcher activity's jobs, as the program starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShellTestSupport.RecordingShadowWebView.class)
public class H5GameActivityTest extends ShellTestSupport {

    @Test
    public void launchScreenShowsAssetsFullScreen() {
        launch();
        // The splash image and the login button both carry assets; the button shows no text of its
        // own.
        ImageView bg = view("mir_img_bg");
        Button login = view("iv_login");
        assertNotNull(bg.getDrawable());
        assertNotNull(login.getBackground());
        assertEquals("", login.getText().toString());
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Tested as one bit, because other window flags may be set as well.
        assertTrue((lp.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // IS_ADAPTER_FULL_SCREEN is set: the content also covers the cut-out
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, lp.layoutInDisplayCutoutMode);
    }

    @Test
    public void tjqyGameServesOnlyTheAssetOfTheRequestedFile() {
        TjqyGame game = new TjqyGame(RuntimeEnvironment.getApplication());
        // Replaces the asset list, so the test decides which names count as local.
        ReflectionHelpers.setField(game, "mResList", new String[]{"bg.png", "main.js"});
        // A listed name maps to its path under tjqy/; login_bg.png ends in the listed bg.png yet
        // gives null, so matching is on the whole file name.
        assertEquals("tjqy/main.js", game.getLocalResourceResponse("https://cdn.example/res/main.js", "main.js"));
        assertNull(game.getLocalResourceResponse("https://cdn.example/res/login_bg.png", "login_bg.png"));
        assertNull(game.getLocalResourceResponse("https://cdn.example/res/main.css", "main.css"));
    }

    @Test
    public void autoLoginLoadsGameUrlWithLoginParamsInSystemWebView() throws Exception {
        launchToGame();
        List<String> paths = requestPaths();
        // The model list must be requested before the game URL.
        assertTrue(paths.toString(), paths.indexOf(ShellRoutes.X5_MOBILES_PATH) < paths.indexOf(ShellRoutes.GAME_URL_PATH));
        RelativeLayout root = view("mir_rl_root_view");
        // The game WebView is added as the root layout's last child.
        assertTrue(root.getChildAt(root.getChildCount() - 1) instanceof WebView);
        Uri url = Uri.parse(gameUrl());
        assertEquals("/game/h5/10001/index.html", url.getPath());
        assertEquals("10001", url.getQueryParameter("game_id"));
        assertEquals("0", url.getQueryParameter("notch_height"));
        for (String name : new String[]{"channel_id", "game_name", "game_ver", "game_channel_id", "session_id", "uid"}) {
            // getQueryParameter returns null for an absent name, so a missing parameter fails here
            // with NullPointerException rather than an assertion message.
            assertFalse(name, url.getQueryParameter(name).isEmpty());
        }
        // The login button is hidden once auto login has succeeded.
        assertEquals(View.GONE, view("iv_login").getVisibility());
        assertTrue(gameWebView().getSettings().getJavaScriptEnabled());
        // the page has loaded: the splash background goes
        shadowOf(gameWebView()).getWebViewClient().onPageFinished(gameWebView(), gameUrl());
        waitFor("page_finish", () -> view("mir_img_bg").getVisibility() == View.GONE);
    }

    @Test
    public void x5WebViewWhenServerListsThisModel() {
        // Putting this device's model, in upper case, on the server's list makes the app use the
        // X5 WebView.
        ShellRoutes.X5_MOBILES.add(Build.MODEL.toUpperCase());
        launchToGame();
        RelativeLayout root = view("mir_rl_root_view");
        View child = root.getChildAt(root.getChildCount() - 1);
        assertTrue(child.getClass().getName(), child instanceof com.tencent.smtt.sdk.WebView);
        // gameWebView still finds the system WebView inside the X5 one, and it loaded the same
        // game URL.
        assertEquals(gameUrl(), shadowOf(gameWebView()).getLastLoadedUrl());
    }

    @Test
    public void initFailureShowsBlockingDialogWhoseButtonEndsTheApp() {
        // Init code 8 makes the channel's init fail.
        scriptChannel().initCode = 8;
        // this channel does not turn off the union layer's phone-state permission step
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        launch();
        waitFor("the init-failure dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("初始化失败", shadowOf(dialog).getMessage().toString());
        // The dialog cannot be dismissed by back or by an outside tap, so its button is the only
        // way on.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("初始化失败：", ShadowToast.getTextOfLatestToast());
        try (ExitGuard guard = ExitGuard.install()) {
            try {
                // The positive button exits the process; ExitGuard turns that exit into a
                // SecurityException, so reaching fail means no exit happened.
                click(dialog, DialogInterface.BUTTON_POSITIVE);
                fail("no exit");
            } catch (SecurityException exit) {
                assertEquals(Integer.valueOf(0), guard.status);
            }
        }
        // Besides exiting, the button finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gameUrlFailureShowsInitFailureDialog() {
        // A 500 from the game-URL route also ends in the init-failure dialog, and no game URL is
        // loaded.
        server.route(ShellRoutes.GAME_URL_PATH, (request, body) -> new MockResponse().setResponseCode(500));
        launch();
        waitFor("the init-failure dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("初始化失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(gameUrl());
    }

    @Test
    public void failedLoginShowsButtonThatLogsInAgain() throws Exception {
        // ret 0 with a message makes the login refused.
        server.route("/auth/v2/oauth/thirdOpenAuthorize", (request, body) ->
                GameServer.json(com.google.gson.JsonParser.parseString("{\"ret\":0,\"msg\":\"denied\"}").getAsJsonObject()));
        launch();
        waitFor("the login button", () -> view("iv_login").getVisibility() == View.VISIBLE
                && requestPaths().contains("/auth/v2/oauth/thirdOpenAuthorize"));
        // Runs pending main-looper work, so a late game-URL load would show before the null check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(gameUrl());
        // the server answers again
        server.shutdown();
        // A fresh server with its default routes replaces the one whose login route refuses.
        server = new GameServer().start();
        // The click starts login again, which now reaches the game URL and hides the button.
        view("iv_login").performClick();
        waitFor("the game URL after the button", () -> gameUrl() != null);
        assertEquals(View.GONE, view("iv_login").getVisibility());
    }

    @Test
    public void resumeAndPauseTellThePageAndTheComponents() throws Exception {
        launchToGame();
        // the page's login shows the float ball (the manager is a process singleton)
        ReflectionHelpers.setField(FloatWindowManager.getInstance(), "isUserHide", false);
        H5GameJsInterface bridge = (H5GameJsInterface) shadowOf(gameWebView()).getJavascriptInterface(H5GameJsInterface.INTERFACE_NAME);
        // Sends the page's onLogin message through the JS bridge, as the page itself would.
        bridge.onLoginRsp(new JSONObject().put("method", "onLogin").put("params", "{\"uid\":\"gu_7\",\"token\":\"tk_7\"}").toString());
        View ball = FloatWindowManager.getInstance().getFloatView();
        waitFor("the float ball", ball::isAttachedToWindow);
        // an elog that the server refuses is cached
        server.route(ComponentRoutes.ELOG_PATH, (request, body) -> new MockResponse().setResponseCode(500));
        ((INetMonitor) AssembleEnter.share().getSystemServiceName("netmonitor_assemble"))
                .reportElog("http://127.0.0.1:28680/game/x", "Socket异常", "no answer");
        waitFor("the cached elog", () -> !NetCacheDao.getInstance().queryLast5Recode().isEmpty());
        // the server answers again
        server.shutdown();
        // The new server accepts elogs, so the cached one can be resent.
        server = new GameServer().start();

        controller.pause();
        // Pausing loads kgBlur into the page; resuming loads kgFocus.
        assertEquals("javascript:kgBlur()", lastLoaded());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Idling first lets the ball's removal, posted to the main looper, take effect.
        assertFalse("ball hidden on pause", ball.isAttachedToWindow());
        controller.resume();
        assertEquals("javascript:kgFocus()", lastLoaded());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue("ball shown on resume", ball.isAttachedToWindow());
        // After resume the cached elog is sent again and removed from the cache.
        waitFor("the elog resent and gone from the cache", () -> NetCacheDao.getInstance().queryLast5Recode().isEmpty());
    }

    @Test
    public void backKeyWithChannelExitUiEndsTheAppOnConfirm() {
        launchToGame();
        // With the default script, the channel shows its own exit dialog.
        activity.onBackPressed();
        waitFor("the channel's exit dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        try (ExitGuard guard = ExitGuard.install()) {
            try {
                click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
                fail("no exit");
            } catch (SecurityException exit) {
                assertEquals(Integer.valueOf(0), guard.status);
            }
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backKeyCode25StaysOnContent33AndFinishesOtherwise() throws Exception {
        launchToGame();
        ScriptedSdk sdk = scriptChannel();
        // Code 25 with content 33 keeps the app open; other content, such as 32 below, exits with
        // status 0.
        sdk.exitCode = 25;
        sdk.exitData = new JSONObject().put("content", 33);
        activity.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        sdk.exitData = new JSONObject().put("content", 32);
        try (ExitGuard guard = ExitGuard.install()) {
            try {
                activity.onBackPressed();
                shadowOf(android.os.Looper.getMainLooper()).idle();
                fail("no exit");
            } catch (SecurityException exit) {
                assertEquals(Integer.valueOf(0), guard.status);
            }
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backKeyCode26ShowsShellExitDialog() {
        launchToGame();
        // Code 26 makes the shell ask with its own exit dialog.
        scriptChannel().exitCode = 26;
        activity.onBackPressed();
        waitFor("the shell's exit dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出游戏吗?", shadowOf(dialog).getMessage().toString());
        // The positive button only closes this dialog; the negative one exits.
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        // A second back press shows the dialog again.
        activity.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        try (ExitGuard guard = ExitGuard.install()) {
            try {
                click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
                fail("no exit");
            } catch (SecurityException exit) {
                assertEquals(Integer.valueOf(0), guard.status);
            }
        }
        assertTrue(activity.isFinishing());
    }

    /** Clicks a dialog button; the dialog delivers the click through the main looper. */
    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static String lastLoaded() {
        // Throws IndexOutOfBoundsException when no URL has been loaded yet.
        return loadedUrls().get(loadedUrls().size() - 1);
    }

    /** The paths the stand-in server has been asked for so far, in order. */
    private List<String> requestPaths() {
        List<String> paths = new ArrayList<>();
        for (RecordedRequest r : received()) {
            // encodedPath leaves out the query, so entries compare directly with route paths.
            paths.add(r.getRequestUrl().encodedPath());
        }
        return paths;
    }
}
