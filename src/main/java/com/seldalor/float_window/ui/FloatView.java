/*
 * Shows a 40dp image as a draggable sub-window through WindowManager. After a drag it snaps to the
 * nearest side edge, then slides half of itself off screen. Dragging changes mWindowLayoutParams
 * and pushes them with updatePosition, which only acts once show has added the view. On release,
 * callOnUp either reports a click or animates x to an edge, and halfHidden waits two seconds
 * before sliding out half the width and advancing imageIndex to the half-hidden image. setDrawable
 * picks the picture from imageIndex, 0 to 3, together with mFloatState; hide cancels animation and
 * delayed work and removes the view.
 */
package com.seldalor.float_window.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

import com.seldalor.base_api.float_window.FloatImageBean;
import com.seldalor.common_utils.DimensionUtil;
import com.seldalor.common_utils.EncryptUtil;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.NotchUtil;
import com.seldalor.common_utils.ResourceUtils;
import com.seldalor.dlhm_base.constants.ResConstants;

import java.io.File;
import java.lang.reflect.Field;

public class FloatView extends ImageView {
    /**
     * Runs the delayed half-hide jump used when animations are off; ACTION_DOWN and hide clear it.
     */
    private Handler mHandler;
    /**
     * Raw screen point the last move was measured from; it stays at the press point until a move
     * first passes the touch slop.
     */
    private int downX;
    private int downY;
    private int scaledTouchSlop;
    /**
     * Filled once in init; its widthPixels is the basis for every left/right edge decision.
     */
    private DisplayMetrics mDisplayMetrics;
    private WindowManager.LayoutParams mWindowLayoutParams;
    /**
     * Pairs addView with removeView and lets updatePosition skip the window call while detached.
     */
    private boolean isAttachWindow;
    private WindowManager mWindowManager;
    /**
     * Set by the first move past the slop; it stops a drag from counting as a click and lets later
     * moves of any size follow the finger.
     */
    private boolean isMoved;
    private ValueAnimator valueAnimator;
    private ValueAnimator halfAnimator;
    /**
     * One shared instance, overwritten by each getRect call.
     */
    private Rect mRect;
    /**
     * Index into the four-entry drawable arrays: 0 left expanded, 1 left half-hidden, 2 right
     * expanded, 3 right half-hidden, matching the slots filled in setFloatImage.
     */
    private int imageIndex;
    private OnFloatListener mOnFloatListener;
    /**
     * True once the view has half-hidden; a tap then only brings it out without onClick.
     */
    private boolean isHalf;
    private FloatState mFloatState;
    private FloatImageBean mFloatImageBean;

    /**
     * Each array holds four names in imageIndex order; setDrawable resolves them by name through
     * ResourceUtils.
     */
    private String[] DEFAULT_DRAWABLES = new String[]{ResConstants.dlhm_uc_float_button_show,
            ResConstants.dlhm_tail_l, ResConstants.dlhm_uc_float_button_show_right, ResConstants.dlhm_tail_r};
    private String[] RED_POINT_DRAWABLES =
            new String[]{ResConstants.dlhm_uc_float_button_show_left_red, ResConstants.dlhm_tail_red_l,
                    ResConstants.dlhm_uc_float_button_show_right_red, ResConstants.dlhm_tail_red_r};
    private String[] RED_PACKET_DRAWABLES = new String[]{ResConstants.dlhm_uc_red_packet_2, ResConstants.dlhm_uc_red_packet_2_l,
            ResConstants.dlhm_uc_red_packet_2, ResConstants.dlhm_uc_red_packet_2_r};
    private String[] DEFAULT_PACKET_DRAWABLES =
            new String[]{ResConstants.dlhm_uc_default_packet, ResConstants.dlhm_uc_default_packet,
                    ResConstants.dlhm_uc_default_packet, ResConstants.dlhm_uc_default_packet};

    private String[] DEFAULT_IM_DRAWABLES =
            new String[]{ResConstants.dlhm_uc_im_show, ResConstants.dlhm_uc_im_hide,
                    ResConstants.dlhm_uc_im_show, ResConstants.dlhm_uc_im_hide};

    private String[] DEFAULT_MAIL_DRAWABLES =
            new String[]{ResConstants.dlhm_uc_mail_show, ResConstants.dlhm_uc_mail_hide,
                    ResConstants.dlhm_uc_mail_show, ResConstants.dlhm_uc_mail_hide};

    private String[] RED_PACKET_POINT_DRAWABLES =
            new String[]{ResConstants.dlhm_uc_red_packet_point_1_l, ResConstants.dlhm_uc_red_packet_point_l,
                    ResConstants.dlhm_uc_red_packet_point_1_r, ResConstants.dlhm_uc_red_packet_point_r};

    /**
     * Null until setFloatImage fills them; setDrawable reads only the default paths in NET_WORK
     * state.
     */
    private String[] SDCARD_IMAGE_DEFAULT_PATH = new String[4];
    private String[] SDCARD_IMAGE_RED_POINT_PATH = new String[4];
    /**
     * Set by halfHidden from the side the view settled on; setTranslationXUpdate uses it to keep
     * the view on the right edge.
     */
    private boolean isRight = false;

    public FloatView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mHandler = new Handler();
        mFloatState = FloatState.DEFAULT;
        HmLogUtils.e("init state:" + mFloatState);
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mWindowLayoutParams = new WindowManager.LayoutParams();
        mDisplayMetrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(mDisplayMetrics);
        // A 40dp square window; DimensionUtil converts it to pixels for this screen's density.
        mWindowLayoutParams.height = DimensionUtil.dp2px(getContext(), 40.0F);
        mWindowLayoutParams.width = DimensionUtil.dp2px(getContext(), 40.0F);
        // Not focusable so keys stay with the app window, not touch modal so touches outside reach
        // the windows behind, and no layout limits so x may go negative or past the screen width
        // when half-hidden.
        mWindowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        mWindowLayoutParams.format = PixelFormat.TRANSLUCENT;
        mWindowLayoutParams.type = WindowManager.LayoutParams.FIRST_SUB_WINDOW;
        setScaleType(ScaleType.FIT_XY);
        // With top-start gravity, x and y are plain pixel offsets from the top-left corner, which
        // all the drag and edge math assumes.
        mWindowLayoutParams.gravity = Gravity.TOP | Gravity.START;
        mWindowLayoutParams.x = 0;
        // Starting height: landscape with a notch uses one fifth of the height, other landscape
        // one third, portrait one half; for a 2340px tall portrait screen y is 1170.
        if (context.getResources().getDisplayMetrics().widthPixels >
                context.getResources().getDisplayMetrics().heightPixels) {
            //横向
            if (NotchUtil.hasNotchInScreen(getContext())) {
                //有刘海
                mWindowLayoutParams.y = context.getResources().getDisplayMetrics().heightPixels / 5;
            } else {
                mWindowLayoutParams.y = context.getResources().getDisplayMetrics().heightPixels / 3;
            }
        } else {
            mWindowLayoutParams.y = context.getResources().getDisplayMetrics().heightPixels / 2;
        }
        scaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (halfAnimator != null) {
                    halfAnimator.cancel();
                }
                mHandler.removeCallbacksAndMessages(null);
                // Turns a half-hidden index into its expanded one (1 to 0, 3 to 2) so the pressed
                // view shows fully.
                if (imageIndex != 0 && imageIndex != 2) {
                    imageIndex -= 1;
                }
                setDrawable();
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                // Pulls the window fully on screen at the edge it sits on before any drag starts.
                setTranslationXUpdate(0);
                callOnDown();
                break;
            case MotionEvent.ACTION_MOVE:
                int rawX = (int) event.getRawX();
                int rawY = (int) event.getRawY();
                int offX = rawX - downX;
                int offY = rawY - downY;
                // Example with a slop of 8px: a 5px move changes nothing and downX stays put, so a
                // later move of 10px from the press point shifts the window by 10px.
                if (Math.abs(offX) > scaledTouchSlop || Math.abs(offY) > scaledTouchSlop || isMoved) {
                    downX = rawX;
                    downY = rawY;
                    mWindowLayoutParams.x += offX;
                    mWindowLayoutParams.y += offY;
                    updatePosition();
                    callOnMove();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                callOnUp();
                break;
        }
        // Always consuming the event keeps the following MOVE and UP events of the gesture coming
        // to this view.
        return true;
    }

    public void show() {
        if (!isAttachWindow) {
            isAttachWindow = true;
            mWindowManager.addView(this, mWindowLayoutParams);
            setTranslationXUpdate(0);
            // This undoes a half-hidden index so the view first appears expanded on the same
            // side. Expanded indices 0 and 2 are kept.
            if (imageIndex != 0 && imageIndex != 2) {
                imageIndex -= 1;
            }
            setDrawable();
            // Posted so halfHidden runs after layout, when getMeasuredWidth is no longer zero.
            post(new Runnable() {
                @Override
                public void run() {
                    halfHidden();
                }
            });
        }
    }

    protected void setTranslationXUpdate(int translationX) {
        if (isRight) {
            // On the right side the argument is ignored and x is set so the view's right border
            // meets the screen edge.
            mWindowLayoutParams.x = mDisplayMetrics.widthPixels - getMeasuredWidth();
        } else {
            mWindowLayoutParams.x = translationX;
        }
        updatePosition();
    }

    public void hide() {
        // Also drops pending delayed half-hide jumps before the window is removed.
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        if (halfAnimator != null) {
            halfAnimator.cancel();
        }
        mHandler.removeCallbacksAndMessages(null);
        if (isAttachWindow) {
            isAttachWindow = false;
            mWindowManager.removeView(this);
        }
    }

    /**
     * Window bounds in screen pixels; callers get the same Rect object each time, so they must
     * copy it to keep a value.
     */
    public Rect getRect() {
        if (mRect == null) {
            mRect = new Rect();
        }
        mRect.left = mWindowLayoutParams.x;
        mRect.right = mWindowLayoutParams.x + getMeasuredWidth();
        mRect.top = mWindowLayoutParams.y;
        mRect.bottom = mWindowLayoutParams.y + getMeasuredHeight();
        return mRect;
    }

    private void updatePosition() {
        // updateViewLayout on a view not added to the window manager throws, so moves before show
        // are only stored.
        if (isAttachWindow)
            mWindowManager.updateViewLayout(this, mWindowLayoutParams);
    }

    private void callOnDown() {
        if (mOnFloatListener != null) {
            mOnFloatListener.onDown();
        }
        isMoved = false;
    }

    private void callOnMove() {
        if (mOnFloatListener != null) {
            mOnFloatListener.onMove();
        }
        isMoved = true;
    }

    private void callOnUp() {
        if (mOnFloatListener != null) {
            mOnFloatListener.onUp();
        }
        if (!isMoved) {
            // A tap on a half-hidden view only expands it; onClick comes from a tap made while it
            // is fully shown.
            if (mOnFloatListener != null && !isHalf) {
                mOnFloatListener.onClick();
            }
            isHalf = false;
            halfHidden();
        } else {
            // A dragged view is fully shown, so a tap before it half-hides again is a click.
            isHalf = false;
            int endVal = 0;
            // Side is chosen by the left x against half the screen width; for 1080px width and
            // x=600, endVal becomes 1080 minus the view width and the right expanded image is
            // used.
            if (mWindowLayoutParams.x > mDisplayMetrics.widthPixels >> 1) {
                endVal = mDisplayMetrics.widthPixels - getMeasuredWidth();
                imageIndex = 2;
            } else {
                imageIndex = 0;
            }
            setDrawable();
            valueAnimator = ValueAnimator.ofInt(mWindowLayoutParams.x, endVal);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mWindowLayoutParams.x = (int) animation.getAnimatedValue();
                    updatePosition();
                }
            });
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    halfHidden();
                }
            });
            valueAnimator.start();
        }
    }

    private void halfHidden() {
        // For a 120px view on a 1080px screen, the left target is -60 and the right target is
        // 1020, leaving half the view visible.
        int endX = -getMeasuredWidth() / 2;
        isRight = false;
        if (mWindowLayoutParams.x > mDisplayMetrics.widthPixels >> 1) {
            isRight = true;
            endX = endX + mDisplayMetrics.widthPixels;
        }
        HmLogUtils.d("检查动画是否被关闭： "+checkCloseAnimator());
        // With the animator duration scale at zero, ValueAnimator finishes at once and its start
        // delay is scaled away too, so a Handler delay keeps the two second pause and then jumps
        // straight to the target.
        if (checkCloseAnimator()) {
            //关闭动画
            int finalEndX = endX;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handleAnimationEnd();
                    mWindowLayoutParams.x = finalEndX;
                    updatePosition();
                }
            }, 2000);
            return;
        }

        // On the left the slide starts from the view's own translationX; on the right it starts
        // from the fully shown right position.
        int startVal = (int) getTranslationX();
        if (isRight) {
            startVal = mDisplayMetrics.widthPixels - getMeasuredWidth();
        }
        halfAnimator = ValueAnimator.ofInt(startVal, endX);
        halfAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mWindowLayoutParams.x = (int) animation.getAnimatedValue();
                updatePosition();
            }
        });
        halfAnimator.addListener(new AnimatorListenerAdapter() {
            // onAnimationEnd also fires after a cancel, for example on a new press, so this flag
            // keeps the half-hidden image from being set then.
            private boolean isCancel;

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                isCancel = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isCancel)
                    return;
                handleAnimationEnd();
            }
        });
        halfAnimator.setStartDelay(2000);
        halfAnimator.start();
    }

    private void handleAnimationEnd() {
        HmLogUtils.d("onAnimationEnd==>" + imageIndex);
        isHalf = true;
        // Moves from an expanded index to its half-hidden one (0 to 1, 2 to 3); the clamp keeps
        // the index inside the four-entry arrays.
        imageIndex++;
        if (imageIndex >= 4) {
            imageIndex = 3;
        }
        setDrawable();
    }

    private void setDrawable() {
        HmLogUtils.d("show imageIndex==>" + imageIndex);
        if (mFloatState == FloatState.DEFAULT) {
            setImageResource(ResourceUtils.getDrawableId(getContext(), DEFAULT_DRAWABLES[imageIndex]));
        } else if (mFloatState == FloatState.RED_POINT) {
            setImageResource(ResourceUtils.getDrawableId(getContext(), RED_POINT_DRAWABLES[imageIndex]));
        } else if (mFloatState == FloatState.RED_PACKET) {
            setImageResource(ResourceUtils.getDrawableId(getContext(), RED_PACKET_DRAWABLES[imageIndex]));
        } else if (mFloatState == FloatState.NET_WORK) {
            // A downloaded image is used only if its path is set and the file exists; otherwise
            // the local packet drawable for the same index is shown.
            if (SDCARD_IMAGE_DEFAULT_PATH[imageIndex] != null) {
                File file = new File(SDCARD_IMAGE_DEFAULT_PATH[imageIndex]);
                if (file.exists()) {
                    setImageURI(Uri.fromFile(file));
                } else {
                    setImageResource(ResourceUtils.getDrawableId(getContext(), DEFAULT_PACKET_DRAWABLES[imageIndex]));
                }
            } else {
                setImageResource(ResourceUtils.getDrawableId(getContext(), DEFAULT_PACKET_DRAWABLES[imageIndex]));
            }
        } else if (mFloatState == FloatState.IM) {
            setImageResource(ResourceUtils.getDrawableId(getContext(), DEFAULT_IM_DRAWABLES[imageIndex]));
        } else if (mFloatState == FloatState.MAIL) {
            setImageResource(ResourceUtils.getDrawableId(getContext(), DEFAULT_MAIL_DRAWABLES[imageIndex]));
        } else if (mFloatState == FloatState.LOCAL_IMAGE) {
            // Uses the list that setLocalImage can replace, so a caller's names show in this
            // state.
            setImageResource(ResourceUtils.getDrawableId(getContext(), DEFAULT_PACKET_DRAWABLES[imageIndex]));
        } else if (mFloatState == FloatState.RED_PACKET_POINT) {
            setImageResource(ResourceUtils.getDrawableId(getContext(), RED_PACKET_POINT_DRAWABLES[imageIndex]));
        }
    }

    public void setFloatState(FloatState state) {
        // Setting the same state again does not redraw.
        if (state == mFloatState) {
            return;
        }
        mFloatState = state;
        setDrawable();
    }

    /**
     * The state is switched and the paths are filled before the redraw, so the new images show at
     * once, also when the state already was NET_WORK.
     */
    public void setFloatImage(String rootPath, FloatImageBean floatImageBean) {
        // Assigned first because getMd5WithPath reads it for its fallback name.
        mFloatImageBean = floatImageBean;
        mFloatState = FloatState.NET_WORK;
        SDCARD_IMAGE_DEFAULT_PATH[0] = rootPath + "/" + getMd5WithPath(rootPath, floatImageBean.getLeft_expand());
        SDCARD_IMAGE_DEFAULT_PATH[1] = rootPath + "/" + getMd5WithPath(rootPath, floatImageBean.getLeft_stop());
        SDCARD_IMAGE_DEFAULT_PATH[2] = rootPath + "/" + getMd5WithPath(rootPath, floatImageBean.getRight_expand());
        SDCARD_IMAGE_DEFAULT_PATH[3] = rootPath + "/" + getMd5WithPath(rootPath, floatImageBean.getRight_stop());

        SDCARD_IMAGE_RED_POINT_PATH[0] = rootPath + "/" + getMd5WithPath(rootPath, floatImageBean.getLeft_expand_red_point());
        SDCARD_IMAGE_RED_POINT_PATH[1] = rootPath + "/" + getMd5WithPath(rootPath, floatImageBean.getLeft_stop_red_point());
        SDCARD_IMAGE_RED_POINT_PATH[2] = rootPath + "/" + getMd5WithPath(rootPath, floatImageBean.getRight_expand_red_point());
        SDCARD_IMAGE_RED_POINT_PATH[3] = rootPath + "/" + getMd5WithPath(rootPath, floatImageBean.getRight_stop_red_point());
        setDrawable();
    }

    /**
     * This returns a file name relative to rootPath. A missing URL or an absent cached file falls
     * back to slot 0's file name, that of the left expanded image.
     */
    private String getMd5WithPath(String rootPath, String url) {
        if (TextUtils.isEmpty(url)) {
            return EncryptUtil.md5(mFloatImageBean.getLeft_expand());
        }
        String md5ByCode = EncryptUtil.md5(url);
        if (!new File(rootPath + "/" + md5ByCode).exists()) {
            // The fallback file is not checked here; setDrawable checks it and falls back to the
            // packet drawable if it is missing.
            return EncryptUtil.md5(mFloatImageBean.getLeft_expand());
        }
        return md5ByCode;
    }

    private boolean checkCloseAnimator() {
        try {
            // Reads ValueAnimator's private static duration scale by reflection; any failure there
            // counts as animations being on.
            Field field = ValueAnimator.class.getDeclaredField("sDurationScale");
            field.setAccessible(true);
            float value = field.getFloat(null);
            if (value == 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public FloatState getFloatState() {
        return mFloatState;
    }

    public enum FloatState {
        DEFAULT,//默认样式
        RED_POINT,//默认样式+小红点
        RED_PACKET,//红包样式
        NET_WORK,//网络图片
        LOCAL_IMAGE,//本地图片
        IM, //即时通讯
        MAIL, //邮件
        RED_PACKET_POINT;//红包样式+小红点
    }

    /**
     * Only one listener is kept; a new one replaces the old, and null turns callbacks off.
     */
    public void setOnFloatListener(OnFloatListener listener) {
        this.mOnFloatListener = listener;
    }

    /**
     * The array must have four entries in imageIndex order; it is stored as given and shows at the
     * next setDrawable call.
     */
    public void setLocalImage(String[] path) {
        DEFAULT_PACKET_DRAWABLES =
                path;
    }

    /**
     * Order per gesture: onDown on press, onMove for each step past the slop, onUp on release or
     * cancel, then onClick after onUp only for an undragged tap on a fully shown view.
     */
    public interface OnFloatListener {
        void onClick();

        void onDown();

        void onMove();

        void onUp();
    }

}
