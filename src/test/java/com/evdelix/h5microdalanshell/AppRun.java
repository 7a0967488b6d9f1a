package com.evdelix.h5microdalanshell;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdelix.union.dl_common.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.GameServer;

/**
 * Runs the app as Android would, in Robolectric: the stand-in game server on this machine, the
 * manifest's application, then the launcher activity {@link H5GameActivity}. For some seconds
 * (system property {@code app.seconds}, default 6) it prints what happens: the server calls, the
 * app's log, dialogs, toasts and each URL the game WebView loads. Then it prints what the screen
 * shows and saves a screenshot (system property {@code app.shot}, default
 * target/h5shell-screen.png). Not matched by surefire's default includes: start it through
 * {@link LaunchApp} or with {@code mvn -q -B test -Dtest=AppRun}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

    /**
     * Messages already printed, so a repeated log line is shown only once.
     */
    private final Set<String> logLines = new HashSet<>();
    /**
     * Indexes into Robolectric's growing lists; each report prints only the entries past them.
     */
    private int logsSeen;
    private int dialogsSeen;
    private int toastsSeen;
    /**
     * A URL is announced only when it differs from this one.
     */
    private String lastUrl;

    @Test
    public void run() throws Exception {
        GameServer server = new GameServer().start();
        // the code's fixed hosts (the age report) reach the stand-in through the JVM's proxy
        System.setProperty("https.proxyHost", "127.0.0.1");
        // Set before the activity starts, so its first calls already go through the proxy.
        System.setProperty("https.proxyPort", String.valueOf(server.tunnelPort()));
        try {
            say("application  = " + RuntimeEnvironment.getApplication().getClass().getName());
            // the union layer's log as a debuggable build has it (init, login, game URL)
            LogUtil.enableLog();
            ActivityController<H5GameActivity> controller = Robolectric.buildActivity(H5GameActivity.class).setup();
            H5GameActivity activity = controller.get();
            say("activity     = " + activity.getClass().getName() + " (launcher, started)");
            // app.seconds is whole seconds; the default 6 gives a 6,000 ms window.
            long end = System.currentTimeMillis() + Long.getLong("app.seconds", 6) * 1000;
            while (System.currentTimeMillis() < end) {
                // Runs posted main-thread work, which Robolectric's paused looper would otherwise
                // hold.
                ShadowLooper.idleMainLooper();
                report(activity, server);
                // Gives background threads, such as HTTP calls, time between polls.
                Thread.sleep(50);
            }
            // A last pass, so work that finished at the deadline is still reported.
            ShadowLooper.idleMainLooper();
            report(activity, server);
            // The screenshot comes first: it measures and lays out the views, so printScreen shows
            // real sizes.
            saveScreenshot(activity);
            printScreen(activity);
        } finally {
            // In finally, so the server's port is freed even when the app throws.
            server.shutdown();
        }
    }

    /** Prints what happened since the last call. */
    private void report(H5GameActivity activity, GameServer server) throws InterruptedException {
        RecordedRequest request;
        // A zero timeout drains only requests already recorded, without waiting.
        while ((request = server.requests().takeRequest(0, TimeUnit.MILLISECONDS)) != null) {
            say("server       <- " + request.getMethod() + " " + request.getPath());
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; logsSeen < logs.size(); logsSeen++) {
            ShadowLog.LogItem item = logs.get(logsSeen);
            // the app's own log, each line once and cut short
            if (item.tag != null && item.tag.startsWith("dlhm") && item.msg != null && logLines.add(item.msg)) {
                say("log          " + (item.msg.length() > 150 ? item.msg.substring(0, 150) + " ..." : item.msg));
            }
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
            say("dialog shown " + describe(dialogs.get(dialogsSeen)));
        }
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            say("toast        " + ShadowToast.getTextOfLatestToast());
        }
        WebView webView = gameWebView(activity);
        String url = webView == null ? null : shadowOf(webView).getLastLoadedUrl();
        if (url != null && !url.equals(lastUrl)) {
            lastUrl = url;
            say("webview      loads " + url);
            Uri uri = Uri.parse(url);
            // Only hierarchical URIs have query parameters; a javascript: URL is opaque and would
            // throw.
            if (uri.isHierarchical()) {
                for (String name : uri.getQueryParameterNames()) {
                    say("               " + name + " = " + uri.getQueryParameter(name));
                }
            }
        }
    }

    private void printScreen(H5GameActivity activity) {
        say("screen:");
        printView(activity.findViewById(android.R.id.content), "  ");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                say("  on top: dialog " + describe(dialog));
            }
        }
    }

    private void printView(View view, String indent) {
        // Hidden and gone views are left out, together with their subtrees.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException noName) {
                // a view without a named id
            }
        }
        // the measured size is the one layout gives; a WebView here never takes its frame
        // (Robolectric's WebView provider), so its width and height stay 0
        line.append(" ").append(view.getMeasuredWidth()).append("x").append(view.getMeasuredHeight());
        if (view instanceof TextView) {
            line.append(" text=\"").append(((TextView) view).getText()).append("\"");
        }
        if (view instanceof ImageView) {
            line.append(((ImageView) view).getDrawable() != null ? " image set" : " no image");
        }
        if (view.getBackground() != null) {
            line.append(" background set");
        }
        if (view instanceof WebView) {
            line.append(" url=").append(shadowOf((WebView) view).getLastLoadedUrl());
        }
        say(line.toString());
        // A WebView's own children are not walked.
        if (view instanceof ViewGroup && !(view instanceof WebView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printView(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static String describe(Dialog dialog) {
        if (dialog instanceof AlertDialog) {
            org.robolectric.shadows.ShadowAlertDialog shadow = shadowOf((AlertDialog) dialog);
            return "\"" + shadow.getTitle() + "\" / \"" + shadow.getMessage() + "\"";
        }
        return dialog.getClass().getName();
    }

    /** The system WebView that shows the game, also inside the X5 WebView. */
    private static WebView gameWebView(H5GameActivity activity) {
        List<View> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), found);
        // The first WebView in a depth-first walk of the decor view, or null before the game view
        // exists.
        return found.isEmpty() ? null : (WebView) found.get(0);
    }

    private static void collect(View view, List<View> found) {
        // The walk stops at a WebView, so a WebView nested inside another is not collected
        // separately.
        if (view instanceof WebView) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), found);
            }
        }
    }

    private void saveScreenshot(H5GameActivity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // EXACTLY at the display size makes the root fill the bitmap drawn below.
        root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, dm.widthPixels, dm.heightPixels);
        Bitmap bmp = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File(System.getProperty("app.shot", "target/h5shell-screen.png")).getAbsoluteFile();
        // Creates target/ or the given folder when it is missing.
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        say("screenshot   = " + out + " (" + out.length() + " bytes)");
    }

    private static void say(String line) {
        // The APP: prefix marks these lines in the test's mixed output.
        System.out.println("APP: " + line);
    }
}
