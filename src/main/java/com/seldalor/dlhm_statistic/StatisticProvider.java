/*
 * Routes statistic events and activity lifecycle callbacks to a DlStatic reporter held by a lazily
 * created singleton. onApplicationCreate stores the context that reporters receive,
 * registerAssemble sets the upload URL and builds a fresh reporter, and addEvent hands each event
 * to a pool thread. Resume and stop callbacks flush cached events once a reporter exists.
 */
package com.seldalor.dlhm_statistic;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.seldalor.base_api.base.common.AbsBaseLifeCycle;
import com.seldalor.base_api.statistic.IStatisticProvider;
import com.seldalor.base_api.statistic.StatisticEvent;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.thread.ThreadPool;
import com.seldalor.dlhm_statistic.http.StatisticHttpHelper;
import com.seldalor.dlhm_statistic.product.DlStatic;
import com.seldalor.dlhm_statistic.product.interfaces.IStatic;

public class StatisticProvider extends AbsBaseLifeCycle implements IStatisticProvider {
    private IStatic mStatic;
    private static StatisticProvider INSTANCE = null;
    private Context mContext;

    @Override
    public void onApplicationCreate(Application application) {
        super.onApplicationCreate(application);
        mContext = application.getApplicationContext();
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public synchronized static StatisticProvider getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new StatisticProvider();
        }
        return INSTANCE;
    }

    private StatisticProvider() {

    }

    @Override
    public void registerAssemble(String url) {
        StatisticHttpHelper.HM_DATA_URL_PATH = url;
        // Each call replaces any existing reporter; mContext is null here if onApplicationCreate
        // has not yet run on this instance.
        mStatic = new DlStatic(mContext);

    }

    @Override
    public void addEvent(final StatisticEvent statisticEvent) {
        HmLogUtils.d("StatisticProvider add event" + statisticEvent.toString());
        if (mStatic == null) {
            // Without a prior registerAssemble, a reporter is created on demand so the event is
            // not dropped, and the upload URL keeps whatever value it already had.
            mStatic = new DlStatic(mContext);
        }
        ThreadPool.startThread(new Runnable() {
            @Override
            public void run() {
                mStatic.addEvent(statisticEvent);
            }
        });
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        if (mStatic != null) {
            mStatic.reportCacheEvent();
        }
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        if (mStatic != null) {
            mStatic.reportCacheEvent();
        }
    }
}
