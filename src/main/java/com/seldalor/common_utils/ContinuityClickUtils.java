/*
 * Detects bursts of quick taps when set as a view's click listener. Each click is timed against
 * the previous one and counted while the gaps stay within one second. When the count reaches
 * mMaxClickTime, the burst callback fires and the counter resets. Every click, burst or not, is
 * also passed on to the optional ordinary listener.
 */
package com.seldalor.common_utils;

import android.view.View;

/**
 * 拦截连续点击，1秒内连续点击达到指定次数时触发回调
 */
public class ContinuityClickUtils implements View.OnClickListener {

    private int mClickCount;
    /**
     * Holds the number of quick clicks that fires the burst callback; values of 0 or 1 fire it on
     * every click.
     */
    private int mMaxClickTime;
    /**
     * Starting at 0 makes the first click count as slow, since its gap is far above one second.
     */
    private long lastClickTime = 0;

    private View.OnClickListener mOnClickListener;
    private OnContinutyClickListener mContinutyClickListener;

    public ContinuityClickUtils(int maxclickTme, final OnContinutyClickListener listerner
            , final View.OnClickListener onClickListener) {
        mClickCount = 0;
        mMaxClickTime = maxclickTme;

        this.mOnClickListener = onClickListener;
        this.mContinutyClickListener = listerner;

    }

    public ContinuityClickUtils(int maxclickTme, final OnContinutyClickListener listerner) {
        this(maxclickTme, listerner, null);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.mOnClickListener = listener;
    }

    public void setOnContinutyClickListener(OnContinutyClickListener listener) {
        this.mContinutyClickListener = listener;
    }

    public interface OnContinutyClickListener {
        void OnContinuityClick();
    }


    @Override
    public void onClick(View view) {

        long thisClickTime = System.currentTimeMillis();

        // The gap is measured from the previous click, not from the start of the burst, so clicks
        // at 0, 900 and 1800 ms all count toward one burst.
        if ((thisClickTime - lastClickTime) <= 1000) {
            mClickCount++;
        } else {
            // A slow click starts a new burst and counts as its first click.
            mClickCount = 1;
        }
        lastClickTime = thisClickTime;

        // The callback fires on the mMaxClickTime-th quick click, e.g. with 3 on the third.
        if (mClickCount >= mMaxClickTime) {
            HmLogUtils.d("连续点击触发了");
            // After the callback fires, the next quick click counts as 1, so a new burst needs the
            // full count again.
            mClickCount = 0;
            if (mContinutyClickListener != null) {
                mContinutyClickListener.OnContinuityClick();
            }
        }
        if (mOnClickListener != null) {
            mOnClickListener.onClick(view);
        }
    }
}
