/*
 * Tracks whether the app as a whole is in the foreground by counting started activities. The first
 * start from zero reports foreground, and a stop that brings the count to zero or below reports
 * background. The constructor registers with the Application, so callbacks start at once.
 * registerCallback must be set before the first start, because both transitions call
 * mApplicationLife directly.
 */
package com.seldalor.dlhm_base.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.seldalor.common_utils.HmLogUtils;

// 监听应用前后台切换
public class GameActivityLife implements Application.ActivityLifecycleCallbacks {
    // 处于前台的activity计数
    private int mForegoundCount = 0;

    private IApplicationLife mApplicationLife;

    private Application mContext;

    public interface IApplicationLife {

        void onAppForeground();

        void onAppBackground();
    }

    public GameActivityLife(Application application) {
        mContext = application;
        mContext.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (mForegoundCount == 0) {
            HmLogUtils.e("FrontAndBackManager 进入前台");
            mApplicationLife.onAppForeground();
        }
        mForegoundCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Example with A and B: A starts (0→1, foreground), B starts (2), A stops (1), B stops (0,
        // background). Moving between activities does not toggle, since Android starts the new one
        // before stopping the old.
        mForegoundCount--;
        if (mForegoundCount <= 0) {
            HmLogUtils.e("FrontAndBackManager 进入后台");
            mApplicationLife.onAppBackground();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public void registerCallback(IApplicationLife applicationLife) {
        mApplicationLife = applicationLife;
    }

}
