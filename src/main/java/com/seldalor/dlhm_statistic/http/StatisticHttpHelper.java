/*
 * Posts analytics events to the server in one request, with the whole list under a "click" key,
 * and reports the result on an SdkCallback. A single event goes through the same path as a
 * one-item list. HM_DATA_URL_PATH must be set before any report, because every post uses it as the
 * address. A network error, a reply that is not valid JSON, and a ret other than 1 all end in the
 * same failure: code 4098 with a fixed message.
 */
package com.seldalor.dlhm_statistic.http;

import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.dlhm_statistic.bean.StatisticBean;
import com.seldalor.http_common.BHttpUtil;
import com.seldalor.http_common.callback.BHttpCallback;
import com.seldalor.http_common.callback.SdkCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class StatisticHttpHelper {

    /**
     * 数据统计
     */
    public static String HM_DATA_URL_PATH;

    /**
     * 上报单个事件信息
     * @param bean 分析事件实体类
     * @param callBack 上报成功失败回调
     */
    public static void reportAnalysisDataSingle(StatisticBean bean, final SdkCallback callBack) {
        List<StatisticBean> listData = new ArrayList<>();
        listData.add(bean);
        reportAnalysisData(listData, callBack);
    }

    /**
     * 上报次数信息
     * @param obj
     * @return
     */
    private static Map appendEventParams(Object obj) {
        // A TreeMap keeps keys sorted, though only one key is ever added here.
        Map<String, Object> params = new TreeMap<>();
        // The list object is put in as it is. Turning the beans into request data is left to
        // BHttpUtil.
        params.put("click", obj);
        return params;
    }

    /**
     * 上报次数信息
     * @param list 次数信息参数
     * @param callBack 上报成功失败的回调
     */
    public static void reportAnalysisData(List<StatisticBean> list, final SdkCallback callBack) {

        BHttpUtil.post(HM_DATA_URL_PATH, appendEventParams(list), true, true, new BHttpCallback() {
            @Override
            public void onFailure(int type, IOException e) {
                HmLogUtils.w(e.toString());
                HmLogUtils.d( "网络错误～");
                // The original IOException is only logged. The caller receives a new exception
                // with a fixed message.
                callBack.onFailure(4098, new IOException("上报失败"));
            }

            @Override
            public void onResponse(String result) {
                HmLogUtils.d("record = " + result);
                try {
                    JSONObject state = new JSONObject(result);
                    // getInt throws if "ret" is missing or not a number. The catch below turns
                    // that into a failure.
                    final int ret = state.getInt("ret");
                    // Only ret 1 counts as success. For example, {"ret":0} or {"ret":2} both fail.
                    if (ret == 1) {
                        HmLogUtils.d("UnionSDK analysis event success");
                        // Success passes null, so callbacks must not read the data argument.
                        callBack.onSuccess(null);
                    } else {
                        HmLogUtils.w("UnionSDK analysis event 上报失败");
                        callBack.onFailure(4098, new IOException("上报失败"));
                    }
                } catch (Exception e) {
                    callBack.onFailure(4098, new IOException("上报失败"));
                    e.printStackTrace();
                }
            }
        });
    }
}
