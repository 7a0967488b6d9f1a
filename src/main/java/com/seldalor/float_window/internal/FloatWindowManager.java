/*
 * Runs a single floating icon (FloatView) and a centered hint panel that is added to the window
 * while the icon is dragged. Dropping the icon onto the panel hides it as a user choice, and later
 * show() calls then skip displaying it. While shown, the manager polls a red-point URL to pick the
 * icon's state. A round counter stops replies that arrive after a show or hide from restarting the
 * polling. It can also blink the icon by toggling its alpha on a timer and later put back the
 * state it had before blinking. init must run first, because it builds the view, window manager
 * and display metrics that every other method uses.
 */
package com.seldalor.float_window.internal;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.seldalor.base_api.bean.SdkUserInfo;
import com.seldalor.base_api.float_window.FloatImageBean;
import com.seldalor.base_api.float_window.OnFloatClickListener;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.ResourceUtils;
import com.seldalor.common_utils.ThreadUtil;
import com.seldalor.dlhm_base.constants.ResConstants;
import com.seldalor.float_window.FloatProvider;
import com.seldalor.float_window.ui.FloatView;
import com.seldalor.http_common.BHttpUtil;
import com.seldalor.http_common.callback.SdkCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FloatWindowManager implements FloatView.OnFloatListener {

    private OnFloatClickListener mOnFloatClickListener;
    private DisplayMetrics mDisplayMetrics;
    private WindowManager.LayoutParams mTripParams;
    private WindowManager mWindowManager;
    private ViewGroup mTripView;
    private TextView tvTrip;
    private FloatView mFloatView;
    private Activity mContext;
    private boolean tripIsAdded;

    private boolean isAutoRestore = true;//是否点击后恢复图标状态
    /**
     * State saved when blinking starts, so restoreFloatView can put it back; null when there is
     * nothing to restore.
     */
    private FloatView.FloatState mPrevState;
    private boolean isTwinkling;//float view 是否是闪烁状态
    private boolean isUserHide;//用户是否手动隐藏
    private Handler handler;
    private int mRequestRound;//每次show/hide加一，过期的小红点请求不再开启轮询
    private Rect mRect;
    private static final int SHAKE_THRESHOLD = 2000;
    private static final int TWINKLE_TIME = 500;//闪烁间隔

    /**
     * 执行闪烁时的任务，会不断执行改变view可见性操作
     */
    private Runnable mTwinkleRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isTwinkling) { //如果已经没有闪烁标志位，将图片设置成正常显示即可
                mFloatView.setImageAlpha(255);
                return;
            }
            // Each run flips alpha between 0 and 255 and reposts itself every 500 ms. The loop
            // ends only when a run finds isTwinkling false, which leaves the icon fully opaque.
            if (mFloatView.getImageAlpha() > 0) {
                mFloatView.setImageAlpha(0);
            } else {
                mFloatView.setImageAlpha(255);
            }
            ThreadUtil.postDelayed(this, TWINKLE_TIME);
        }
    };

    /**
     * mContext must be set before createTrip, which resolves resource ids through it and centers
     * the panel using mDisplayMetrics. new Handler() binds to the calling thread's Looper.
     */
    public void init(Activity activity) {
        this.mContext = activity;
        handler = new Handler();
        mFloatView = new FloatView(activity);
        mFloatView.setOnFloatListener(this);
        mWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        mDisplayMetrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(mDisplayMetrics);
        createTrip(activity);
    }

    public void show() {
        HmLogUtils.d("显示悬浮窗："+isUserHide);
        // Clearing pending polls and bumping the round means a red-point reply already in flight
        // will not schedule another request.
        handler.removeCallbacksAndMessages(null);
        mRequestRound++;
        // Once the user has dropped the icon on the hint panel, show only bumps the round and
        // neither displays the icon nor polls.
        if (!isUserHide) {
            mFloatView.show();
            requestFloatState();
        }
    }

    public void hide() {
        handler.removeCallbacksAndMessages(null);
        mRequestRound++;
        mFloatView.hide();
    }

    /**
     * Measuring with UNSPECIFIED gives the panel's natural size before it is attached, which is
     * needed to center it. Example: a 1080 px wide screen and a 400 px wide panel give x = 540 -
     * 200 = 340.
     */
    public void createTrip(Context context) {
        mTripView = (ViewGroup) View.inflate(context, ResourceUtils.getLayoutId(mContext, ResConstants.dlhm_windows_trip), null);
        tvTrip = mTripView.findViewById(ResourceUtils.getViewId(mContext, "tv_trip"));
        mTripParams = new WindowManager.LayoutParams();
        mTripParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mTripParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mTripParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        mTripParams.format = PixelFormat.TRANSLUCENT;
        mTripParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        mTripParams.gravity = Gravity.START | Gravity.TOP;
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mTripView.measure(widthMeasureSpec, heightMeasureSpec);
        mTripParams.x = mDisplayMetrics.widthPixels / 2 - mTripView.getMeasuredWidth() / 2;
        mTripParams.y = mDisplayMetrics.heightPixels / 2 - mTripView.getMeasuredHeight() / 2;
    }

    public void setAutoRestore(boolean autoRestore) {
        isAutoRestore = autoRestore;
    }

    public void setFloatState(FloatView.FloatState state) {
        mFloatView.setFloatState(state);
    }

    public void setFloatImage(String imageFolder, FloatImageBean imageBean) { mFloatView.setFloatImage(imageFolder,imageBean);}

    public void setLocalImage(String[] path) {
        mFloatView.setLocalImage(path);
    }

    public void setOnFloatClickListener(OnFloatClickListener listener) {
        this.mOnFloatClickListener = listener;
    }

    @Override
    public void onMove() {
        // Red text with the open hint appears while the icon overlaps the panel, white text with
        // the close hint otherwise. A string id of 0 means the resource was not found, so the text
        // is left unchanged.
        if (mFloatView.getRect().intersect(getTipsRect())) {
            int hintText = ResourceUtils.getStringId(mContext, ResConstants.dlhm_float_open_hint_text);
            if (hintText != 0) {
                tvTrip.setText(hintText);
                tvTrip.setTextColor(Color.RED);
            }
        } else {
            int hintText = ResourceUtils.getStringId(mContext, ResConstants.dlhm_float_close_hint_text);
            if (hintText != 0) {
                tvTrip.setText(hintText);
                tvTrip.setTextColor(Color.WHITE);
            }
        }
        // The panel is added only once per drag; onUp removes it and clears the flag.
        if (tripIsAdded) {
            return;
        }
        tripIsAdded = true;
        mWindowManager.addView(mTripView, mTripParams);
    }

    @Override
    public void onUp() {
        if (tripIsAdded) {
            tripIsAdded = false;
            mWindowManager.removeView(mTripView);
        }
        // Dropping the icon onto the panel counts as a user hide, which later show() calls
        // respect.
        if (mFloatView.getRect().intersect(getTipsRect())) {
            isUserHide = true;
            mFloatView.hide();
        }
    }

    @Override
    public void onDown() {

    }

    @Override
    public void onClick() {
        // A registered listener takes over the click and may restore the icon; with no listener,
        // the click opens the user center at the float URL.
        if (mOnFloatClickListener != null) {
            mOnFloatClickListener.onFloatClick();
            if (isAutoRestore()) {
                restoreFloatView();
            }
        } else {
            FloatProvider.getInstance().showUserCenterDialog(mContext, FloatProvider.getInstance().getFloatUrl());
        }
    }

    private boolean isAutoRestore() {
        return isAutoRestore;
    }

    /**
     * The one Rect is reused and rebuilt from the panel's position and measured size on every
     * call. Example: x = 340 and width 400 give left 340 and right 740.
     */
    private Rect getTipsRect() {
        if (mRect == null) mRect = new Rect();
        mRect.left = mTripParams.x;
        mRect.right = mTripParams.x + mTripView.getMeasuredWidth();
        mRect.top = mTripParams.y;
        mRect.bottom = mTripParams.y + mTripView.getMeasuredHeight();
        return mRect;
    }

    private void requestFloatState() {
        // With no red-point URL there is no request and so no polling.
        if (TextUtils.isEmpty(FloatProvider.getInstance().getRedPointUrl())) return;
        SdkUserInfo sdkUserInfo = FloatProvider.getInstance().getSdkUserInfo();
        Map<String, Object> params = new HashMap<>();
        params.put("union_user_id", sdkUserInfo.getUnion_user_id());
        params.put("plat_user_id", sdkUserInfo.getPlatform_user_id());
        // Captures the round at send time; the reply compares it against the current round to
        // decide whether it may schedule the next poll.
        final int round = mRequestRound;
        BHttpUtil.post(FloatProvider.getInstance().getRedPointUrl(), params, new SdkCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                // red_packet takes priority over content; if neither flag is true, the icon
                // returns to DEFAULT.
                if (data.optBoolean("red_packet")) {
                    mFloatView.setFloatState(FloatView.FloatState.RED_PACKET);
                } else if (data.optBoolean("content")) {
                    mFloatView.setFloatState(FloatView.FloatState.RED_POINT);
                } else {
                    mFloatView.setFloatState(FloatView.FloatState.DEFAULT);
                }
                // space_time is in seconds; a positive value schedules the next request that many
                // seconds later, and zero or a missing value stops polling. An answer that arrives
                // after a later show or hide schedules nothing.
                int spaceTime = data.optInt("space_time");
                if (spaceTime > 0 && round == mRequestRound) {
                    HmLogUtils.d("小红点：开启轮询："+spaceTime);
                    // Posted on the manager's handler so that show and hide can cancel it with
                    // removeCallbacksAndMessages.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestFloatState();
                        }
                    }, spaceTime*1000);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // Nothing is rescheduled on failure, so polling stops until the next show.
                HmLogUtils.e("悬浮窗状态请求失败："+msg);
            }

        });
    }

    /**
     * 闪烁FloatView
     */
    public void startTwinkleForFloatView(FloatView.FloatState state) {
        // Asking to blink into the state already shown does nothing.
        if (state == getFloatState()) return;
        // The previous state is saved only when blinking is not already running. Example: DEFAULT,
        // blink RED_POINT, then blink RED_PACKET still restores DEFAULT.
        if (!isTwinkling()) {
            mPrevState = getFloatState();
        }
        setFloatState(state);
        startTwinkle();
    }

    private void startTwinkle() {
        HmLogUtils.d("float view startTwinkle");
        isTwinkling = true;
        mFloatView.setImageAlpha(1);
        mFloatView.setImageAlpha(0);
        // Removing any pending run first keeps only one blink loop going.
        if (mTwinkleRunnable != null) {
            ThreadUtil.removeCallback(mTwinkleRunnable);
        }
        ThreadUtil.postDelayed(mTwinkleRunnable, TWINKLE_TIME);
    }

    private void stopTwinkle() {
        // Only clears the flag; the runnable's next run sets alpha back to 255 and stops
        // reposting.
        isTwinkling = false;
        HmLogUtils.w("float view stopTwinkle");
    }

    /**
     * 恢复图标状态
     */
    public void restoreFloatView() {
        // If the icon never blinked, mPrevState is null and the state stays unchanged.
        if (isTwinkling()) {
            stopTwinkle();
        }
        if (mPrevState != null) {
            HmLogUtils.d("float view restore");
            setFloatState(mPrevState);
            mPrevState = null;
        }
    }

    public static FloatWindowManager getInstance() {
        return FloatWindowManagerHolder.INSTANCE;
    }

    private boolean isTwinkling() {
        return isTwinkling;
    }

    public FloatView.FloatState getFloatState() {
        return mFloatView.getFloatState();
    }

    public View getFloatView() {
        return mFloatView;
    }

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * creates INSTANCE exactly once.
     */
    private static class FloatWindowManagerHolder {
        private static final FloatWindowManager INSTANCE = new FloatWindowManager();
    }
}
