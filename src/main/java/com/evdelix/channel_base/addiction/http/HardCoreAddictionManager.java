/*
 * Reports the logged-in user's age to the server and starts the regular anti-addiction check
 * through AddictionManager only after that report succeeds. The reportUserAge overload that takes
 * a context stores the user, SDK, age and context in this singleton, then calls the boolean
 * overload with the SDK's second-login state. That overload sends access_token, age and the
 * channel flag through NewAccountHttpHelper. A failed report is ignored, so no check begins.
 */
package com.evdelix.channel_base.addiction.http;

import android.content.Context;

import com.evdelix.channel_base.constants.ChannelConstants;
import com.evdelix.channel_base.interfaces.IUnionSdk;
import com.evdelix.channel_base.interfaces.UnionCallBack;
import com.seldalor.base_api.bean.SdkUserInfo;
import com.seldalor.common_utils.HmLogUtils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

public class HardCoreAddictionManager {
    public static final int NORMAL = 0;
    private static HardCoreAddictionManager sInstance;
    private IUnionSdk mUnionSdk;
    private Context mContext;
    private int startTime;
    private int onlineTime;
    private int canPlayTime;
    private boolean isPreventing;
    private boolean isSecondLoginSuccess;
    private SdkUserInfo unionUserInfo;

    /**
     * Age sent in the report; each call to the four-argument reportUserAge sets it.
     */
    private int userAge;
    int user_anti_type;

    private int timePeriod = 60;//检测轮询时间间隔
    private String antiMsg;
    private String wallowMsg;
    int authType = NORMAL;

    Timer timer = null;
    TimerTask task = null;

    private final String USER_ONLINE_TIME = "user_online_time";
    private final String USER_START_TIME = "user_start_time";

    private HardCoreAddictionManager() {
    }

    public static HardCoreAddictionManager getInstance() {
        if (sInstance == null) {
            synchronized (HardCoreAddictionManager.class) {
                if (sInstance == null) {
                    sInstance = new HardCoreAddictionManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * These fields must be set before the overload below runs, since its callback reads mContext,
     * unionUserInfo and mUnionSdk.
     */
    public void reportUserAge(Context context, SdkUserInfo unionUserInfo,int age, IUnionSdk unionSdk) {
        this.unionUserInfo = unionUserInfo;
        this.mUnionSdk = unionSdk;
        this.userAge = age;
        isSecondLoginSuccess = unionSdk.isSecondLoginSuccess();
        user_anti_type = NORMAL;
        this.mContext = context;
        reportUserAge(isSecondLoginSuccess);
    }

    /**
     * 上报用户年龄，成功后进行防沉迷检测.
     *
     * @param isSuccess 是否绑定手机二次验证登录成功
     */
    public void reportUserAge(boolean isSuccess) {
        // Without a successful second login or a user, nothing is sent and no check starts.
        if (isSuccess  && unionUserInfo != null) {
            TreeMap<String, Object> params = new TreeMap<>();
            params.put("access_token", unionUserInfo.getAccess_token());
            params.put("age", userAge);
            params.put("flag", ChannelConstants.mInstance().mPlatformChannel);
            NewAccountHttpHelper.getInstance().reportUserAge(params, new UnionCallBack() {
                @Override
                public void onSuccess(Object obj) {
                        // Passes on the same context, user and SDK, so AddictionManager starts
                        // from this user's stored online time.
                        AddictionManager.getInstance().checkIndulge(mContext,unionUserInfo,mUnionSdk);
                }

                @Override
                public void onFailure(int errcode, String errmsg) {

                }
            });
        } else {
            HmLogUtils.d("防沉迷：未登录" );
        }
    }


    public int getCanPlayTime() {
        return canPlayTime;
    }

}
