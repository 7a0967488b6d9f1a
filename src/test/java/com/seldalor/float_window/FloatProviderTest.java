/*
 * Drives the float ball through login, drags, edge snapping, the hide hint, blinking and opening
 * the user centre. Each test first clears the manager's user-hidden flag and takes its FloatView,
 * since the singleton keeps both between tests. Touches are sent straight to the ball as
 * MotionEvents, and the paused main looper is moved forward in time so the delayed half-hide and
 * blink steps run. Positions are read from the ball's WindowManager.LayoutParams, and the hint
 * text comes from the manager's private tvTrip field.
 */
package com.seldalor.float_window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.evdelix.vivo_sdk_evdelix.VivoChannelFixture;
import com.seldalor.common_utils.ResourceUtils;
import com.seldalor.dlhm_base.AssembleEnter;
import com.seldalor.dlhm_base.BaseSdkInfo;
import com.seldalor.dlhm_base.webview.CommonJsInterface;
import com.seldalor.float_window.internal.FloatWindowManager;
import com.seldalor.float_window.ui.FloatView;
import com.seldalor.float_window.ui.UserCenterDialog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.concurrent.FutureTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The float ball as the vivo build sets it up (manifest IS_SHOW_EVDELIX_FLOAT = true): shown on
 * login, dragged, half-hidden at the edge, hidden on the tip, clicked into the user centre.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatProviderTest extends VivoChannelFixture {

    private FloatView ball;

    @Before
    public void resetBall() throws Exception {
        // the manager is a process singleton: a ball the user hid stays hidden until restart
        field(FloatWindowManager.class, "isUserHide").set(FloatWindowManager.getInstance(), false);
        ball = (FloatView) FloatWindowManager.getInstance().getFloatView();
    }

    private WindowManager.LayoutParams params() {
        return (WindowManager.LayoutParams) ball.getLayoutParams();
    }

    /**
     * Down and event time are equal, and the event is recycled once dispatched.
     */
    private void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        ball.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Moves the main looper's clock forward and runs every task that falls due, such as the
     * delayed half-hide.
     */
    private void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private int drawable(String name) {
        return ResourceUtils.getDrawableId(activity, name);
    }

    @Test
    public void ballShowsOnLoginDragsHidesAtEdgeAndOpensUserCentre() throws Exception {
        assertFalse(ball.isAttachedToWindow());
        login();
        loginRsp("adult-1");
        assertTrue("shown on login", ball.isAttachedToWindow());
        assertEquals(drawable("dlhm_vivo_default_packet"), shadowOf(ball.getDrawable()).getCreatedFromResId());
        int width = ball.getMeasuredWidth();
        assertTrue(width > 0);
        later(3000);
        // After 3 s the ball is half off the left edge: with a width of 100 pixels, x is -50.
        assertEquals("half hidden at the left edge", -width / 2, params().x);

        // drag to the upper right, away from the tip: the tip shows its white text
        int y = params().y;
        touch(MotionEvent.ACTION_DOWN, 5, y);
        // A touch on the hidden ball first pulls it back to x = 0.
        assertEquals("pulled back on screen", 0, params().x);
        // Moving 280 to the right and 150 up, away from the hint, must show the close hint in
        // white.
        touch(MotionEvent.ACTION_MOVE, 285, y - 150);
        idle();
        TextView tip = (TextView) field(FloatWindowManager.class, "tvTrip").get(FloatWindowManager.getInstance());
        assertEquals(activity.getString(ResourceUtils.getStringId(activity, "dlhm_float_close_hint_text")), tip.getText().toString());
        assertEquals(Color.WHITE, tip.getCurrentTextColor());
        assertTrue(tip.isAttachedToWindow());
        touch(MotionEvent.ACTION_UP, 285, y - 150);
        idle();
        assertFalse("tip removed", tip.isAttachedToWindow());
        later(3000);
        int screen = activity.getResources().getDisplayMetrics().widthPixels;
        // On release it snaps right and hides half: with a 1080-pixel screen and a 100-pixel ball,
        // x is 1030, and y keeps the dragged value.
        assertEquals("snapped right, half hidden", screen - width / 2, params().x);
        assertEquals(y - 150, params().y);

        // a tap on the half-hidden ball only reveals it; a tap on the revealed ball opens the user
        // centre (the looper here runs the 2 s half-hide at once when idled, so no idling between)
        touch(MotionEvent.ACTION_DOWN, screen - 5, y - 140);
        touch(MotionEvent.ACTION_UP, screen - 5, y - 140);
        // The first tap only reveals the ball, so no dialog exists yet.
        assertEquals(null, ShadowDialog.getLatestDialog());
        // hidden on pause while expanded on the right, it comes back expanded on the right
        FloatProvider.getInstance().setFloatState(FloatView.FloatState.DEFAULT);
        AssembleEnter.share().onPause(activity);
        AssembleEnter.share().onResume(activity);
        assertEquals(drawable("dlhm_uc_float_button_show_right"), shadowOf(ball.getDrawable()).getCreatedFromResId());
        touch(MotionEvent.ACTION_DOWN, screen - 5, y - 140);
        touch(MotionEvent.ACTION_UP, screen - 5, y - 140);
        idle();
        UserCenterDialog dialog = (UserCenterDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        WebView page = dialog.findViewById(ResourceUtils.getViewId(activity, "webview"));
        String url = shadowOf(page).getLastLoadedUrl();
        // The user centre URL must point at the local server and carry the vivo source and company
        // id.
        assertTrue(url, url.startsWith("http://127.0.0.1:28680/m/ucenter/member/contactUs?from=vivo&company_id=1"));
        // the page talks through its UnionSDK bridge and closes the dialog through it, from the
        // bridge's own thread: the dialog stays usable until the close reaches the main thread
        CommonJsInterface bridge = (CommonJsInterface) shadowOf(page).getJavascriptInterface("UnionSDK");
        String user = bridge.getUserInfo();
        assertTrue(user, user.contains(BaseSdkInfo.getInstance().getSdkUserInfo().getUnion_user_id()));
        // closeModel is found by name through reflection and run on a separate thread, as the page
        // would call it; get() waits until that thread has finished.
        Method closeModel = bridge.getClass().getMethod("closeModel");
        closeModel.setAccessible(true);
        FutureTask<Object> js = new FutureTask<>(() -> closeModel.invoke(bridge));
        new Thread(js).start();
        js.get();
        // The back button must still work right after the close was requested off the main thread;
        // the idle then runs the close that was posted.
        dialog.findViewById(ResourceUtils.getViewId(activity, "dlhm_tv_back")).performClick();
        idle();
        assertFalse("closeModel dismisses the dialog", dialog.isShowing());
    }

    @Test
    public void ballDroppedOnTheHintStaysHidden() throws Exception {
        login();
        loginRsp("adult-1");
        int y = params().y;
        touch(MotionEvent.ACTION_DOWN, 5, y);
        // Offsets that bring the ball's top-left to centre it on screen: with 1080 by 1920 pixels
        // and a 100-pixel ball, 490 by 910; the 5 added on x matches the down point.
        int centreX = activity.getResources().getDisplayMetrics().widthPixels / 2 - ball.getMeasuredWidth() / 2;
        int centreY = activity.getResources().getDisplayMetrics().heightPixels / 2 - ball.getMeasuredHeight() / 2;
        touch(MotionEvent.ACTION_MOVE, 5 + centreX, centreY);
        idle();
        TextView tip = (TextView) field(FloatWindowManager.class, "tvTrip").get(FloatWindowManager.getInstance());
        assertEquals(activity.getString(ResourceUtils.getStringId(activity, "dlhm_float_open_hint_text")), tip.getText().toString());
        // Over the centre the hint turns to the open text in red, and release there hides the
        // ball.
        assertEquals(Color.RED, tip.getCurrentTextColor());
        touch(MotionEvent.ACTION_UP, 5 + centreX, centreY);
        idle();
        assertFalse(ball.isAttachedToWindow());
        AssembleEnter.share().onResume(activity);
        idle();
        // The hide holds across resume, because the manager keeps the user-hidden flag.
        assertFalse("stays hidden after resume", ball.isAttachedToWindow());
    }

    @Test
    public void blinkTogglesFullyVisibleAndRestoreEndsVisible() throws Exception {
        login();
        loginRsp("adult-1");
        // Blinking starts at alpha 0 and flips between 0 and 255 every 500 ms.
        FloatProvider.getInstance().startTwinkleForFloatView(FloatView.FloatState.RED_POINT);
        assertEquals(FloatView.FloatState.RED_POINT, FloatProvider.getInstance().getFloatState());
        assertEquals(0, ball.getImageAlpha());
        later(500);
        assertEquals(255, ball.getImageAlpha());
        later(500);
        assertEquals(0, ball.getImageAlpha());
        // Restoring ends fully visible half a second later, with the state back to LOCAL_IMAGE.
        FloatProvider.getInstance().restoreFloatView();
        later(500);
        assertEquals(255, ball.getImageAlpha());
        assertEquals(FloatView.FloatState.LOCAL_IMAGE, FloatProvider.getInstance().getFloatState());
    }
}
