package com.evdelix.h5microdalanshell.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * In a full-screen window the content is not resized when the soft keyboard opens, so the input
 * the page focuses can end up under the keyboard. This keeps the content's height to the part of
 * the window that the keyboard leaves visible.
 */
public class AndroidBug5497Workaround {

    private final View mChildOfContent;
    private final ViewGroup.LayoutParams mChildLayoutParams;
    private int mUsableHeightPrevious;

    /**
     * Call after setContentView, since it uses the first child of the content frame; the listener
     * stays attached to that view.
     */
    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildLayoutParams = mChildOfContent.getLayoutParams();
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // Global layout fires often; only a change in the visible bottom resizes, which also stops
        // this requestLayout from looping.
        if (usableHeightNow == mUsableHeightPrevious) {
            return;
        }
        // Root view height stands for the window height without the keyboard.
        int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
        int heightDifference = usableHeightSansKeyboard - usableHeightNow;
        // A loss above a quarter counts as a keyboard, e.g. root 2000 and visible 1400 lose 600,
        // more than 500, so height becomes 1400; smaller losses restore full height.
        if (heightDifference > usableHeightSansKeyboard / 4) {
            // the keyboard is probably open
            mChildLayoutParams.height = usableHeightSansKeyboard - heightDifference;
        } else {
            mChildLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        mChildOfContent.requestLayout();
        mUsableHeightPrevious = usableHeightNow;
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // full screen: the visible frame starts at the top of the screen
        return r.bottom;
    }
}
