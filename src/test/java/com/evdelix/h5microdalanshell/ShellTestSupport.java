package com.evdelix.h5microdalanshell;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.evdelix.union.dl_base.channelapi.BaseChannelEntrance;
import com.evdelix.union.dl_base.channelapi.ChannelInterface;
import com.evdelix.union.dl_base.channelapi.SingleSDKChannelAPI;
import com.evdelix.union.dl_base.interfaces.IDispatcherCb;
import com.evdelix.vivo_sdk_evdelix.UnionVivoSdk;
import com.seldalor.dlhm_base.AssembleEnter;
import com.seldalor.float_window.internal.FloatWindowManager;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import okhttp3.mockwebserver.RecordedRequest;
import stubserver.GameServer;
import stubserver.ShellRoutes;

/**
 * What the shell's tests share: the stand-in server on this machine, the launcher activity started
 * as the program starts it, waiting for the app's background HTTP, the URLs the WebView loads (in
 * order), and a guard that turns the shell's System.exit into an exception.
 */
public abstract class ShellTestSupport {

    protected GameServer server;
    protected ActivityController<H5GameActivity> controller;
    protected H5GameActivity activity;

    @Before
    public void startServer() throws Exception {
        // the support library's broadcast manager is a static of the whole JVM: one per test
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        // LOADED is static and outlives a test; without this, gameUrl() finds an earlier test's
        // URL and launchToGame returns before this app has loaded anything.
        RecordingShadowWebView.LOADED.clear();
        // a new process has a new channel SDK, which sets up the components (float ball) again
        ReflectionHelpers.setStaticField(UnionVivoSdk.class, "mInstance", null);
        server = new GameServer().start();
    }

    @After
    public void stopServer() throws Exception {
        // The server is shut down even when the logout or the clear throws, so the next test can
        // start its own.
        try {
            // the float ball's user is a process singleton; a scripted channel never sets the ball up
            if (ReflectionHelpers.getField(FloatWindowManager.getInstance(), "handler") != null) {
                AssembleEnter.share().onLogout();
            }
            // This is a static of the whole JVM, so it is emptied here or the next test starts
            // with this test's entries.
            ShellRoutes.X5_MOBILES.clear();
        } finally {
            server.shutdown();
        }
    }

    protected H5GameActivity launch() {
        // setup() drives the activity through create, start and resume, as a real launch does.
        controller = Robolectric.buildActivity(H5GameActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    /** Launches and waits until the WebView loads the game URL after the auto-login. */
    protected H5GameActivity launchToGame() {
        launch();
        waitFor("the game URL in the WebView", () -> gameUrl() != null);
        return activity;
    }

    /** The last game page URL the WebView loaded, or null. */
    private final List<RecordedRequest> received = new ArrayList<>();

    /** The requests the stand-in server has got so far, in order. */
    protected List<RecordedRequest> received() {
        // takeRequest removes a request from the server's queue, so each one is taken only once
        // and kept here. Later calls see every request, in arrival order.
        while (received.size() < server.requests().getRequestCount()) {
            RecordedRequest r;
            try {
                r = server.requests().takeRequest(1, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Nothing arrived within a second although the count said so; return what is held
            // rather than block.
            if (r == null) {
                break;
            }
            received.add(r);
        }
        return received;
    }

    protected static String gameUrl() {
        // Walks backwards so the latest game page wins; javascript: answers and about:blank are
        // skipped.
        for (int i = RecordingShadowWebView.LOADED.size() - 1; i >= 0; i--) {
            String url = RecordingShadowWebView.LOADED.get(i);
            if (url.startsWith("http")) {
                return url;
            }
        }
        return null;
    }

    protected static List<String> loadedUrls() {
        return RecordingShadowWebView.LOADED;
    }

    protected static void waitFor(String what, BooleanSupplier condition) {
        // The deadline is 20 s. Each round idles the main looper, so callbacks posted by
        // background threads run, then sleeps 20 ms so background HTTP can progress.
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T view(String name) {
        // getIdentifier gives 0 for an unknown name. The unchecked cast means a wrong view type
        // fails only where the caller assigns the result.
        return (T) activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    /** The system WebView that shows the game (inside the X5 WebView too), or null. */
    protected WebView gameWebView() {
        return findWebView(activity.getWindow().getDecorView());
    }

    private static WebView findWebView(View view) {
        // Depth-first in child order; the first WebView found is returned.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Puts a channel whose answers the test sets in place of this build's channel adapter. */
    protected static ScriptedSdk scriptChannel() {
        // sEntrance is static, so the swap affects every later call in the process, not just this
        // activity.
        BaseChannelEntrance entrance = ReflectionHelpers.getStaticField(ChannelInterface.class, "sEntrance");
        ScriptedSdk sdk = new ScriptedSdk();
        ReflectionHelpers.setField(entrance, "_channelAPI", new SingleSDKChannelAPI(sdk));
        return sdk;
    }

    /** A channel that answers init and exit with the codes a test sets. */
    public static class ScriptedSdk extends SingleSDKChannelAPI.SingleSDK {
        /**
         * Both codes default to 0 and exitData to null until a test sets them.
         */
        public int initCode;
        public int exitCode;
        public JSONObject exitData;

        @Override
        public void init(Activity activity, boolean isDebug, IDispatcherCb cb) {
            cb.onFinished(initCode, null);
        }

        @Override
        public void logout(Activity activity, IDispatcherCb cb) {
            // 22 is the code on which the entrance clears the logged-in user.
            cb.onFinished(22, null);
        }

        @Override
        public void buy(Activity activity, String orderId, String roleId, String roleName, String roleLevel, String serverId,
                        String serverName, String productName, String productId, String productDesc, int productCount,
                        int totalPrice, String callbackUrl, String extraData, IDispatcherCb cb) {
            // Always answers 11, the code the entrance also gives for a refused purchase.
            cb.onFinished(11, null);
        }

        @Override
        public void exit(Activity activity, IDispatcherCb cb) {
            cb.onFinished(exitCode, exitData);
        }
    }

    /** Records every URL a WebView loads, in order (the shadow keeps only the last one). */
    @Implements(WebView.class)
    public static class RecordingShadowWebView extends ShadowWebView {
        /**
         * Static so every WebView shares one list. It is thread-safe because loads may come from
         * other threads while the test reads, and it is cleared per test in startServer.
         */
        static final List<String> LOADED = new CopyOnWriteArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
            LOADED.add(url);
            // The super call keeps the shadow's own last-URL state for code that reads it.
            super.loadUrl(url, additionalHttpHeaders);
        }
    }

    /** Turns System.exit into a SecurityException while installed (Java 17 allows it). */
    protected static final class ExitGuard extends SecurityManager implements AutoCloseable {
        public volatile Integer status;

        public static ExitGuard install() {
            ExitGuard guard = new ExitGuard();
            try {
                System.setSecurityManager(guard);
            } catch (UnsupportedOperationException notAllowed) {
                // Where the JVM forbids a security manager, the test is skipped instead of failed.
                Assume.assumeNoException(notAllowed);
            }
            return guard;
        }

        /**
         * Every permission other than exit is allowed, so only System.exit is intercepted.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkPermission(Permission perm, Object context) {
        }

        @Override
        public void checkExit(int status) {
            // The status is stored before throwing so a test can check the exit code. It is
            // volatile because exit may be called on another thread.
            this.status = status;
            throw new SecurityException("System.exit(" + status + ")");
        }

        @Override
        public void close() {
            // Must be closed, for example with try-with-resources, or the guard stays in place for
            // later tests.
            System.setSecurityManager(null);
        }
    }
}
