/*
 * Keeps one process-wide anti-addiction session for the logged-in user. checkIndulge loads the
 * user's stored start time and online seconds, then requestIndulge posts them to the server
 * through NewAccountHttpHelper. The reply sets the allowed play time and the user type: zero
 * blocks play and logs out, -1 stops polling, and a positive value starts a Timer that adds 60
 * seconds per tick and sends a new check once the allowance is used up. Start time and online
 * seconds are saved in preferences under keys prefixed with the user id, so they carry over
 * restarts within the same day. checkIndulge must run before any other method, because it supplies
 * the context, user and SDK that the rest of the class reads.
 */
package com.evdelix.channel_base.addiction.http;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.evdelix.channel_base.constants.ChannelConstants;
import com.evdelix.channel_base.interfaces.IUnionSdk;
import com.evdelix.channel_base.interfaces.UnionCallBack;
import com.seldalor.base_api.bean.SdkUserInfo;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.PreferenceUtil;
import com.seldalor.common_utils.TimeUtil;

import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.json.JSONObject;

public class AddictionManager {
    public static final int NORMAL = 0;
    private static AddictionManager sInstance;
    private IUnionSdk mUnionSdk;
    private Context mContext;
    private int startTime;
    private int onlineTime;
    private int canPlayTime;
    private boolean isPreventing;
    private boolean isSecondLoginSuccess;
    /**
     * Cleared at the start of each successful check reply and set again when play is blocked
     * through prevent or a zero allowance.
     */
    public boolean isPreventLogin;
    private SdkUserInfo unionUserInfo;

    /**
     * User type returned by the server; each checkIndulge resets it to NORMAL, and a stored value
     * of 2 stops requestIndulge from sending.
     */
    int user_anti_type;

    /**
     * Seconds: the timer fires every timePeriod * 1000 ms and adds timePeriod to onlineTime on
     * each tick.
     */
    private int timePeriod = 60;//检测轮询时间间隔
    public String antiMsg;
    public String wallowMsg;
    int authType = NORMAL;

    Timer timer = null;
    TimerTask task = null;

    /**
     * Preference key suffixes; the user id is prepended so that each account keeps its own
     * counters.
     */
    private final String USER_ONLINE_TIME = "user_online_time";
    private final String USER_START_TIME = "user_start_time";

    private AddictionManager() {
    }

    public static AddictionManager getInstance() {
        if (sInstance == null) {
            synchronized (AddictionManager.class) {
                if (sInstance == null) {
                    sInstance = new AddictionManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Entry point after login; context is set before initOnline_Start_Time, which reads
     * preferences through mContext.
     */
    public void checkIndulge(Context context, SdkUserInfo unionUserInfo, IUnionSdk unionSdk) {
        this.unionUserInfo = unionUserInfo;
        this.mUnionSdk = unionSdk;
        isSecondLoginSuccess = unionSdk.isSecondLoginSuccess();
        user_anti_type = NORMAL;
        this.mContext = context;
        initOnline_Start_Time();//初始化在线时长和开始时间
        requestIndulge(isSecondLoginSuccess);

    }

    /**
     * 先判断是否登录，再判断是否绑定手机二次验证登录成功。保证同一登录状态只做一次防沉迷.
     *
     * @param isSuccess 是否绑定手机二次验证登录成功
     */
    public void requestIndulge(boolean isSuccess) {
        // Nothing is sent when the second login failed, no user is set, or the last reply had type
        // 2; onlineTime and startTime then stay unchanged.
        if (isSuccess && user_anti_type != 2 && unionUserInfo != null) {
            TreeMap<String, Object> params = new TreeMap<>();
            params.put("start_time", startTime);
            params.put("access_token", unionUserInfo.getAccess_token());
            params.put("online_time", onlineTime);
            params.put("flag", ChannelConstants.mInstance().mPlatformChannel);
            NewAccountHttpHelper.getInstance().checkIndulge(params, new UnionCallBack() {
                @Override
                public void onSuccess(Object obj) {
                    // Cleared first; case 0 sets it back to true through prevent.
                    isPreventLogin = false;
                    JSONObject json = (JSONObject) obj;
                    canPlayTime = json.optInt("online_time");
                    user_anti_type = json.optInt("user_anti_type");
                    unionUserInfo.setUnion_realname_type(user_anti_type);
                    antiMsg = json.optString("anti_notify");
                    wallowMsg = json.optString("wallow_notify");
                    //重置在线时长
                    onlineTime = 0;
                    // The seconds just sent are not counted again: the counter restarts at zero
                    // and is saved, so the next request carries only the time played since this
                    // reply.
                    PreferenceUtil.putInt(mContext, unionUserInfo.getUnion_user_id() + USER_ONLINE_TIME, onlineTime);
                    HmLogUtils.d("防沉迷 canPlayTime = " + canPlayTime + "user_anti_type = " + user_anti_type);

                    switch (canPlayTime) {
                        case 0://表示超时
                            prevent(true);
                            break;
                        case -1://表示可正常游戏
                            isPreventing = false;
                            isPreventLogin = false;
                            stopHeartTimer();
                            break;
                        default://可游戏时间大于0
                            // isFirstCheck stays false until stop(), so later positive replies
                            // neither prompt again nor restart the timer, which keeps ticking.
                            if (isFirstCheck) {//只在第一次检测的时候弹
                                if (user_anti_type == NORMAL) {
                                    // For a NORMAL user with time left, showPreventPage shows
                                    // antiMsg and opens the channel real-name UI.
                                    showPreventPage();
                                }
                                // Any earlier timer is cancelled first, so only one polling task
                                // runs.
                                stopHeartTimer();
                                startHeartTimer();//定时检测
                                isFirstCheck = false;
                            }
                            break;
                    }
                }

                @Override
                public void onFailure(int errcode, String errmsg) {

                }
            });
        } else {
            HmLogUtils.d("防沉迷：未登录" );
        }
    }

    /**
     * 开始计时，每分钟检测一次，若超时则重新请求防沉迷检测
     */
    private void startHeartTimer() {
        // A new Timer is created on each start because a cancelled Timer cannot be scheduled
        // again.
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                // Example with canPlayTime 180: ticks at 3 s, 63 s and 123 s raise onlineTime to
                // 60, 120 and 180, and the third tick sends a new request.
                if (isSameDay(startTime)) {
                    onlineTime += timePeriod;
                    HmLogUtils.d("防沉迷：当前在线时长：" + onlineTime + " 可玩时长：" + canPlayTime);
                    PreferenceUtil.putInt(mContext, unionUserInfo.getUnion_user_id() + USER_ONLINE_TIME, onlineTime);
                    //在线时长达到可玩时长后重新检测
                    if (onlineTime >= canPlayTime) {
                        HmLogUtils.d("防沉迷：超时");
                        requestIndulge(isSecondLoginSuccess);
                    }
                } else {
                    // The day has changed, so the start moves to now and the counter restarts; no
                    // request is sent on this tick.
                    resetStartTime();//重置开始时间
                    //重置在线时长
                    onlineTime = 0;
                    PreferenceUtil.putInt(mContext, unionUserInfo.getUnion_user_id() + USER_ONLINE_TIME, 0);
                }
            }
        };
        // The first tick comes after 3 seconds, then one every timePeriod seconds.
        timer.schedule(task, 3 * 1000, timePeriod * 1000);
    }

    /**
     * 重置开始时间，系统秒数
     */
    private void resetStartTime() {
        // Whole seconds since the epoch, cast to int because both the preference store and the
        // request parameter hold an int.
        startTime = (int) (System.currentTimeMillis() / 1000);
        PreferenceUtil.putInt(mContext, unionUserInfo.getUnion_user_id() + USER_START_TIME, startTime);
    }

    /**
     * True until the first positive-time reply of a session; stop() sets it back.
     */
    private boolean isFirstCheck = true;

    /**
     * Resets isFirstCheck and cancels polling, so the next positive reply prompts again and
     * restarts the timer.
     */
    public void stop() {
        isFirstCheck = true;
        stopHeartTimer();
    }


    /**
     * Cancels and nulls both the Timer and its task, and does nothing when neither exists.
     */
    private void stopHeartTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    /**
     * 显示防沉迷提示
     */
    private void showPreventPage() {
        // NORMAL users see antiMsg; every other type sees wallowMsg.
        String showMsg = user_anti_type == NORMAL ? antiMsg : wallowMsg;
        Toast.makeText(mContext, showMsg,Toast.LENGTH_SHORT).show();
        // A zero allowance blocks play and logs out; otherwise only NORMAL users are sent to
        // real-name verification.
        if (canPlayTime == 0){
            isPreventLogin = true;
            HmLogUtils.d("防沉迷退出登录add");
            AddictionManager.getInstance().logout();
        }else if (user_anti_type == NORMAL){
            mUnionSdk.showChannelRealNameUI();
        }
    }

    /**
     * prevent by child user in play time
     *
     * @param autoExit
     */
    public void prevent(boolean autoExit) {
        isPreventLogin = true;
        showPreventPage();
        stopHeartTimer();
    }

    /**
     * 初始化在线时长和开始时间
     */
    private void initOnline_Start_Time() {
        // A stored value of 0 is treated as no saved start for this user.
        startTime = PreferenceUtil.getInt(mContext, unionUserInfo.getUnion_user_id() + USER_START_TIME);
        boolean isResetTime = startTime == 0;
        if (isResetTime) {
            onlineTime = 0;//初始化在线时长
            resetStartTime();
        } else {
            // Only the date part is used, and only for the log line below.
            String[] timeArr = TimeUtil.dateChange(startTime).split(" ");

            // On the same day the saved seconds are resumed, so the allowance keeps counting
            // across restarts.
            if (isSameDay(startTime)) {//同一天
                onlineTime = PreferenceUtil.getInt(mContext, unionUserInfo.getUnion_user_id() + USER_ONLINE_TIME);
                HmLogUtils.d("在线时长：" + onlineTime + "开始时间：" + timeArr[0]);
            } else {
                isResetTime = true;
                onlineTime = 0;
            }
            // A stored start from an earlier day is replaced, and onlineTime starts from zero.
            if (isResetTime) resetStartTime();
        }
    }



    /**
     * 开始时间与当天时间是否在同一天
     */
    private boolean isSameDay(int currentStartTime) {
        // The date is the text before the first space of TimeUtil.dateChange, compared as a string
        // with TimeUtil.nowDay; a start of 0 always counts as a different day.
        boolean isSameDay = false;
        if (currentStartTime != 0) {
            String startT = TimeUtil.dateChange(currentStartTime);
            String[] startTimeArr = startT.split(" ");
            if (!TextUtils.isEmpty(startT) && TimeUtil.nowDay().equals(startTimeArr[0])) {
                isSameDay = true;
            }
        }
        return isSameDay;
    }


    public int getCanPlayTime() {
        return canPlayTime;
    }

    /**
     * 登出sdk账号
     */
    public void logout() {
        // Relies on mUnionSdk and mContext set by checkIndulge; the logout outcome is not handled
        // here.
        mUnionSdk.logout(mContext, new UnionCallBack() {
            @Override
            public void onSuccess(Object obj) {

            }

            @Override
            public void onFailure(int errcode, String errmsg) {

            }
        });
    }


    public SdkUserInfo getUnionUserInfo() {
        return unionUserInfo;
    }

    public boolean isPreventing() {
        return isPreventing;
    }

    /**
     * Inside this class isPreventing is only ever set to false; outside code can set it through
     * this setter.
     */
    public void setPreventing(boolean isPreventing) {
        this.isPreventing = isPreventing;
    }
}
