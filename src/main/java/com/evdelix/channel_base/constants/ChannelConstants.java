/*
 * Loads the SDK's channel settings once from the bundled asset file dlhm_hardcode_config.json into
 * a single shared instance, and groups result codes and error messages as nested constants.
 * Callers get the instance from mInstance() and must call init(context) before reading the public
 * fields, which until then keep Java defaults (null strings, zero ints).
 */
package com.evdelix.channel_base.constants;

import android.content.Context;
import android.text.TextUtils;

import com.seldalor.common_utils.AssetsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelConstants {

    /**
     * Created eagerly at class load, so every caller shares this one object and the fields that
     * init fills.
     */
    private static ChannelConstants mInstance = new ChannelConstants();

    //sdk平台名称
    public String mChannelName;
    //平台的渠道号
    public int mPlatformChannel;
    //未配置时默认为 "2"
    public String mAgentType;
    public int mPayType;
    //sdk的默认版本号
    private static final String VERSION = "3.0.0";

    public String mSdkVersion;
    public int mPayFlag;

    private JSONObject mChannelObj;

    public void init(Context context) {
        String configText = AssetsUtil.readAssetsFile(context, "dlhm_hardcode_config.json");
        // Only the JSONObject constructor can throw here, because optString and optInt return ""
        // or 0 for a missing key; on malformed text no field is assigned.
        try {
            mChannelObj = new JSONObject(configText);
            mChannelName = mChannelObj.optString("channel_name");
            mPlatformChannel = mChannelObj.optInt("platform_channel");
            // A missing key and an empty value both give "", so both fall back to "2"; sdk_version
            // falls back to VERSION the same way.
            mAgentType = TextUtils.isEmpty(mChannelObj.optString("agent_type")) ? "2" : mChannelObj.optString("agent_type");
            mPayType = mChannelObj.optInt("pay_type");
            mSdkVersion = TextUtils.isEmpty(mChannelObj.optString("sdk_version")) ? VERSION : mChannelObj.optString("sdk_version");
            mPayFlag = mChannelObj.optInt("pay_flag");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private ChannelConstants() {

    }

    /**
     * Despite the field-like name, this is the accessor for the shared instance and never creates
     * a new one.
     */
    public static ChannelConstants mInstance() {
        return mInstance;
    }

    /**
     * 请求常量
     */
    public static class SdkCode {
        /**
         * 成功
         */
        public static final int CODE_OK = 1;
        /**
         * 完成但是失败
         */
        public static final int CODE_FAIL_NORMAL = -1;
        /**
         * 登录失败
         */
        public static final int CODE_FALI_LOGIN = 10;
        /**
         * 支付失败
         */
        public static final int CODE_FALI_PAY = 20;

    }

    /**
     * 登录或者支付出错后的消息常量
     */
    public static class SdkMsg {
        public static final String DATA_EXCEPTION = "数据异常";

        public static final String NET_WORK_EXCEPTION = "网络异常";

    }

}
