/*
 * Sends the anti-addiction check and the age report as POST requests through BHttpUtil and turns
 * the JSON replies into UnionCallBack calls. A reply counts as success only when its "ret" field
 * is 1. The check retries itself every second after a network or parse failure, while the age
 * report passes every failure to the caller.
 */
package com.evdelix.channel_base.addiction.http;

import android.os.Handler;

import com.evdelix.channel_base.addiction.constants.AddicationUrl;
import com.evdelix.channel_base.constants.UrlConstants;
import com.evdelix.channel_base.interfaces.UnionCallBack;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.http_common.BHttpUtil;
import com.seldalor.http_common.callback.BHttpCallback;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewAccountHttpHelper {
    public static final String ERROR_NET_EXCEPTION_O = "网络异常";
    public static final String ERROR_NET_EXCEPTION = "网络错误～";
    public static final String ERROR_DATA_ANALAYSIS = "数据解析失败";

    private static NewAccountHttpHelper mInstance;
    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that first calls
     * getInstance; that thread must have one or the constructor throws.
     */
    private Handler mHandler;

    public NewAccountHttpHelper() {
        mHandler = new Handler();
    }

    public static NewAccountHttpHelper getInstance() {
        if (mInstance == null) {
            synchronized (NewAccountHttpHelper.class) {
                if (mInstance == null) {
                    mInstance = new NewAccountHttpHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * 防沉迷检测，网络或解析失败时1秒后重试
     * @param params params
     * @param callBack UnionCallBack
     */
    public void checkIndulge(final Map<String, Object> params, final UnionCallBack callBack) {
        BHttpUtil.post(AddicationUrl.CHECK_INDULGE, params, new BHttpCallback() {
            @Override
            public void onFailure(int code, final IOException e) {
                HmLogUtils.w(e.toString());
                HmLogUtils.d("activate 网络错误～");
                // Retries with the same params and callback after 1 second, with no limit, so
                // while the network keeps failing the callback is never called.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkIndulge(params, callBack);
                    }
                }, 1000);
            }

            @Override
            public void onResponse(String content) {
                try {
                    HmLogUtils.d(content);
                    JSONObject obj = new JSONObject(content);
                    int ret = obj.getInt("ret");
                    if (ret == 1) {
                        // The callback gets only the "content" object; a missing "content" throws
                        // JSONException and leads to a retry.
                        JSONObject child = obj.getJSONObject("content");
                        HmLogUtils.d("checkIndulge success");
                        callBack.onSuccess(child);
                    } else {
                        // A server rejection (ret other than 1) goes to onFailure without a retry,
                        // but a missing "msg" throws instead and causes a retry.
                        String msg = obj.getString("msg");
                        callBack.onFailure(ret, msg);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    HmLogUtils.d("checkIndulge 数据解释错误～");
                    // Any parse error, including a missing field, is retried after 1 second like a
                    // network failure.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            checkIndulge(params, callBack);
                        }
                    }, 1000);
                }
            }
        });
    }

    /**
     * 上报实名用户的年龄；ret == 1 时回调onSuccess，其余结果、网络或解析失败回调onFailure，不重试
     * @param params access_token, age, flag
     * @param back UnionCallBack
     */
    public void reportUserAge(Map<String, Object> params, final UnionCallBack back) {
        BHttpUtil.post(UrlConstants.REPORT_USER_AGE, params, new BHttpCallback() {
            @Override
            public void onFailure(int code, IOException e) {
                HmLogUtils.w(e.toString());
                // The HTTP code is forwarded with a fixed message instead of the exception text.
                back.onFailure(code, ERROR_NET_EXCEPTION);
            }

            @Override
            public void onResponse(String content) {
                try {
                    HmLogUtils.d(content);
                    JSONObject obj = new JSONObject(content);
                    int ret = obj.getInt("ret");
                    if (ret == 1) {
                        // The raw response string is passed on, not the parsed object.
                        back.onSuccess(content);
                    } else {
                        // optString gives an empty message when "msg" is absent, so a rejection
                        // never turns into a parse error.
                        back.onFailure(ret, obj.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // -1 marks a reply that could not be parsed.
                    back.onFailure(-1, ERROR_DATA_ANALAYSIS);
                }
            }
        });
    }

}
