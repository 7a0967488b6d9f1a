/*
 * Holds the state and reporting shared by the network monitors: a context and a list of URL
 * substrings to ignore, set through the setters or the two-argument startMonitor, plus two helpers
 * that subclasses call to report bad responses and network failures through NetReportHelper.
 */
package com.seldalor.netmonitor.intercept;

import android.content.Context;

import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.netmonitor.helper.NetReportHelper;

import org.json.JSONObject;

public class BaseIntercept implements INetIntercept {

    protected Context mContext;

    //过滤无用的链接
    protected String[] mFilterUselessUrl;

    @Override
    public void setContext(Context context) {
        mContext = context;
    }

    @Override
    public void setFilterUselessUrl(String[] filterUselessUrl) {
     mFilterUselessUrl = filterUselessUrl;
    }

    @Override
    public void startMonitor(Context context, String[] filterUselessUrl) {
        mContext = context;
        mFilterUselessUrl = filterUselessUrl;
    }

    /**
     * Does nothing here; subclasses call it first and then attach their own hook.
     */
    @Override
    public void startMonitor() {

    }

    //处理收到的json数据
    protected void handlerResponseJSONObject(String url, String params, JSONObject responseJson) {
        //检测接口返回值是不是 ret = 1
        if (responseJson.optInt("ret") != 1) {
            // optInt yields 0 when "ret" is absent or not numeric, so a body with no ret field is
            // reported as well.
            NetReportHelper.reportNetInfo(url, params, "服务端返回ret不为1", responseJson.toString());
        }
    }

    //网络异常
    protected void handlerNetException(String url, String params, Exception e) {
        HmLogUtils.w("handlerNetException -> "+url+" getLocalizedMessage="+e.getLocalizedMessage()+"\n getMessage="+e.getMessage());
        NetReportHelper.reportNetInfo(url, params, "网络异常", e.getLocalizedMessage());
    }

}
