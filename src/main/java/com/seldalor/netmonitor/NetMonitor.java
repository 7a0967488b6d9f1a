/*
 * Hooks network monitoring into the app lifecycle and sends diagnostics to the statistics service.
 * The constructor creates OkHttp and Volley interceptors and starts them at once.
 * onApplicationCreate later supplies the context and opens the cache, registerAssemble gives the
 * interceptors the report URL and the URL filter, and each onResume reports cached data. MTR and
 * ping runs walk a host list one host at a time, and each result is posted as a statistics event.
 */
package com.seldalor.netmonitor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.seldalor.base_api.base.common.AbsBaseLifeCycle;
import com.seldalor.base_api.netmonitor.INetMonitor;
import com.seldalor.base_api.statistic.IStatisticProvider;
import com.seldalor.base_api.statistic.StatisticEvent;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.dlhm_base.AssembleEnter;
import com.seldalor.netmonitor.entity.MtrInfo;
import com.seldalor.netmonitor.helper.NetCacheDao;
import com.seldalor.netmonitor.helper.NetReportHelper;
import com.seldalor.netmonitor.intercept.INetIntercept;
import com.seldalor.netmonitor.intercept.OkhttpHelper;
import com.seldalor.netmonitor.intercept.VolleyHelper;
import com.seldalor.netmonitor.mtr.Mtr;
import com.seldalor.netmonitor.mtr.Ping;

import java.util.ArrayList;
import java.util.List;

public class NetMonitor extends AbsBaseLifeCycle implements INetMonitor {
    private static NetMonitor mShare = new NetMonitor();
    private Context mContext;
    /**
     * The context and the URL filter are passed on to each interceptor in this list.
     */
    private List<INetIntercept> mListNetIntercept = new ArrayList<>();
    private String[] mFilterUselessUrl;

    public NetMonitor() {
        HmLogUtils.d("NetMonitor new instance");

        // Monitoring starts here, before any context or filter exists; those arrive through later
        // calls.
        mListNetIntercept.add(new OkhttpHelper());
        mListNetIntercept.add(new VolleyHelper());

        for (INetIntercept intercept : mListNetIntercept) {
            intercept.startMonitor();
        }
    }

    @Override
    public void onApplicationCreate(Application application) {
        super.onApplicationCreate(application);
        mContext = application.getApplicationContext();
        // 初始化文件
        NetCacheDao.getInstance().init(mContext);

        for (INetIntercept intercept : mListNetIntercept) {
            intercept.setContext(mContext);
        }
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        NetReportHelper.reportCacheInfo();
    }

    /**
     * 注册服务
     * @param reportUrl
     * @param filterUselessUrl
     */
    @Override
    public void registerAssemble(String reportUrl, String[] filterUselessUrl) {
        // The report URL is a static field on NetReportHelper, so every instance shares it.
        NetReportHelper.NET_REPORT_URL = reportUrl;
        mFilterUselessUrl = filterUselessUrl;
        for (INetIntercept intercept : mListNetIntercept) {
            intercept.setFilterUselessUrl(mFilterUselessUrl);
        }
    }

    @Override
    public void startCollectMtr(String... hosts) {
        // Starts at index 0; an empty host list returns at once.
        startCollectMtr(hosts, 0);
    }

    @Override
    public void startCollectPing(String... hosts) {
        startCollectPing(hosts, 0);
    }

    private void startCollectMtr(final String[] hosts, final int index) {
        if (index >= hosts.length)
            return;
        // The next host starts only from onFinish, so runs never overlap; for hosts [a, b] the
        // order is a, then b, then index 2 ends the chain.
        new Mtr(hosts[index]).startMtr(new Mtr.ICollectCallback() {
            @Override
            public void onFinish(List<MtrInfo> infos) {
                reportMtrInfos(infos);
                startCollectMtr(hosts, index + 1);
            }
        });
    }

    private void startCollectPing(final String[] hosts, final int index) {
        if (index >= hosts.length)
            return;
        new Ping(hosts[index]).startPing(new Ping.IPingCallback() {
            @Override
            public void onFinish(String pingResult) {
                // An empty ping result sends no event, but the chain still moves on to the next
                // host.
                if (!TextUtils.isEmpty(pingResult)) {
                    ((IStatisticProvider)AssembleEnter.share().getSystemServiceName("statistic_assemble")).addEvent(new StatisticEvent(pingResult,
                            null, true));
                }
                startCollectPing(hosts, index + 1);
            }
        });
    }

    private void reportMtrInfos(List<MtrInfo> mtrInfos) {
        // All hops go into a single event, one line each; a null or empty list sends nothing.
        if (mtrInfos != null && mtrInfos.size() > 0) {
            IStatisticProvider statisticProvider = (IStatisticProvider)AssembleEnter.share().getSystemServiceName("statistic_assemble");
            StringBuilder stringBuilder = new StringBuilder();
            for (MtrInfo mtrInfo : mtrInfos) {
                stringBuilder.append(mtrInfo.toString());
                stringBuilder.append("\n");
            }
            StatisticEvent statisticEvent = new StatisticEvent(stringBuilder.toString(), null, true);
            statisticProvider.addEvent(statisticEvent);
        }
    }

    public static NetMonitor getInstance(){
        return mShare;
    }

    @Override
    public void reportElog(String url, String uselessUrl, String elog) {
        NetReportHelper.reportNetInfo(url, uselessUrl, elog);
    }
}
