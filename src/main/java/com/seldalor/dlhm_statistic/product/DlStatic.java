/*
 * Routes each analytics event either to an immediate upload or into the local cache, and later
 * sends cached events in batches of up to ten. A timely event is posted alone. If that post fails,
 * the event is cached unless its obj is Boolean false. reportCacheEvent reads ten rows and deletes
 * them only after the server accepts the batch. Because rows stay cached until then, a failed
 * batch is read and sent again on the next call. Every method is synchronized on this instance.
 */
package com.seldalor.dlhm_statistic.product;

import android.content.Context;

import com.seldalor.base_api.bean.SdkUserInfo;
import com.seldalor.base_api.statistic.StatisticEvent;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.TimeUtil;
import com.seldalor.dlhm_base.BaseSdkInfo;
import com.seldalor.dlhm_statistic.bean.StatisticBean;
import com.seldalor.dlhm_statistic.dao.StatisticDao;
import com.seldalor.dlhm_statistic.http.StatisticHttpHelper;
import com.seldalor.dlhm_statistic.product.interfaces.IStatic;
import com.seldalor.http_common.callback.SdkCallback;

import java.util.List;

import org.json.JSONObject;

public class DlStatic implements IStatic {

    private Context mContext;
    private StatisticDao mStatisticDao;

    public DlStatic(Context mContext) {
        this.mContext = mContext;
        if (this.mStatisticDao == null) {
            this.mStatisticDao = new StatisticDao(this.mContext);
        }
    }

    @Override
    public synchronized void addEvent(StatisticEvent statisticEvent) {

        // Timely events skip the cache at first and reach it only through the failure path in
        // reportHandler.
        if (statisticEvent.isTimelyHandler()) {
            reportHandler(statisticEvent);
        } else {
            cacheStaticEvent(statisticEvent);
        }
    }

    @Override
    public synchronized void reportCacheEvent() {
        // Sends at most ten cached rows per call. More rows need more calls.
        reportCacheHandler(mStatisticDao.get10Record());
    }

    /**
     * 上报缓存中Static事件
     * @param listEvents
     */
    private synchronized void reportCacheHandler(final List<StatisticBean> listEvents) {
        // An empty cache sends no request.
        if (listEvents == null || listEvents.size() == 0) {
            return;
        }

        StatisticHttpHelper.reportAnalysisData(listEvents, new SdkCallback() {
            @Override
            public void onFail(int code, String msg) {
                HmLogUtils.d("reportCacheHandler onFail:" + msg);
            }

            @Override
            public void onSuccess(JSONObject data) {
                // Deletes by the event_id values that getRecord read from the table, so exactly
                // this batch is removed.
                mStatisticDao.deleteEvents(listEvents);
            }
        });
    }

    /**
     * 上报实时上报事件
     * @param statisticEvent Static事件
     */
    private synchronized void reportHandler(final StatisticEvent statisticEvent) {
        StatisticHttpHelper.reportAnalysisDataSingle(transferStatisticEvent(statisticEvent), new SdkCallback() {
            @Override
            public void onFail(int code, String msg) {
                HmLogUtils.d("reportHandler onFail:" + msg);
                // Caching on failure is the default. An obj that is null or not a Boolean keeps it
                // on, and only Boolean false drops the event.
                boolean autoCache = true;
                if (statisticEvent.getObj() instanceof Boolean) {
                    autoCache = (boolean) statisticEvent.getObj();
                }
                if (autoCache) {
                    // The event is converted again here, so the cached row gets a new create_time
                    // taken at failure time, not the time of the first attempt.
                    cacheStaticEvent(statisticEvent);
                }
            }

            @Override
            public void onSuccess(JSONObject data) {
                HmLogUtils.d("reportHandler onSuccess");
            }
        });
    }

    /**
     * 缓存Static事件上报数据
     * @param statisticEvent
     */
    private synchronized void cacheStaticEvent(StatisticEvent statisticEvent) {
        StatisticBean statisticBean = transferStatisticEvent(statisticEvent);
        mStatisticDao.addEvent(statisticBean);
    }

    private synchronized String getUserId() {
        SdkUserInfo sdkUserInfo = BaseSdkInfo.getInstance().getSdkUserInfo();
        if (sdkUserInfo != null) {
            return sdkUserInfo.getUnion_user_id();
        }
        // With no logged-in user, the event is stored with an empty user id.
        return "";
    }

    private synchronized StatisticBean transferStatisticEvent(StatisticEvent statisticEvent) {
        StatisticBean statisticBean = new StatisticBean();
        // The creation time is taken at conversion and stored as text. event_id stays empty
        // because the bean did not come from the table.
        statisticBean.setCreate_time(String.valueOf(TimeUtil.unixTime()));
        statisticBean.setEvent(statisticEvent.getEventName());
        statisticBean.setUser_name(getUserId());
        return statisticBean;
    }
}
