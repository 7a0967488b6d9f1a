/*
 * Static helpers post requests through BHttpUtil and read the reply as a JSON envelope: an int
 * "ret", where 1 means success, a "msg" string and a "content" payload. Each outcome goes to a
 * UnionCallBack. Failure codes differ per method: 10 for orders, 20 for the payment check,
 * CODE_FALI_LOGIN for login, and -1 elsewhere. The convenience overloads build a parameter map and
 * hand it to the map-based method. The only shared state is a main-looper Handler, which activate
 * uses to repeat itself after one second, and authLogin, which also stores the parsed login info
 * in ChannelPayManager.
 */
package com.evdelix.channel_base.play;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evdelix.channel_base.bean.UnionLoginInfo;
import com.evdelix.channel_base.constants.ChannelConstants;
import com.evdelix.channel_base.constants.UrlConstants;
import com.evdelix.channel_base.interfaces.UnionCallBack;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.dlhm_base.utils.GsonCreator;
import com.seldalor.http_common.BHttpUtil;
import com.seldalor.http_common.callback.BHttpCallback;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelRepertory {

    /**
     * Bound to the main looper, so activate's delayed retries always run on the UI thread,
     * whatever thread delivered the HTTP callback.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    public static void customizedRegisterAssemble(){

    }

    /**
     * 申请虚拟货币下发验证码
     * @param callBack 回调接口
     */
    public static void requestVirtualCode(final UnionCallBack<String> callBack){
        // Left empty, so the request carries only what BHttpUtil adds itself.
        HashMap<String, Object> params = new HashMap<>();

        BHttpUtil.post(UrlConstants.GET_VIRTUAL_CODE_INFO, params,true, true,new BHttpCallback() {
            @Override
            public void onResponse(String response) {
                HmLogUtils.d("requestVirtualCode " + response);
                // callBack is called only when ret is 1 and a content object exists. An empty
                // body, another ret, a parse error or a network failure is only logged.
                if (!TextUtils.isEmpty(response)){
                    try {
                        JSONObject object = new JSONObject(response);

                        int ret = object.optInt("ret");
                        object.optString("msg");
                        if (ret == 1) {
                            //成功
                            JSONObject content = object.optJSONObject("content");
                            if (content != null) {
                                // optString yields "" when virtual_code is absent, so onSuccess
                                // can receive an empty string.
                                String virtualCode = content.optString("virtual_code");
                                HmLogUtils.d(virtualCode+"");
                                callBack.onSuccess(virtualCode);
                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int code, IOException e) {
                HmLogUtils.d("requestVirtualCode onFailure");
            }
        });
    }

    /**
     * 请求订单
     *
     * @param params
     */
    public static void requestOrder(Map<String, Object> params, final UnionCallBack unionCallBack) {
        BHttpUtil.post(UrlConstants.UNION_ORDER_URL, params, true,new BHttpCallback() {
            @Override
            public void onResponse(String response) {
                HmLogUtils.d("request_order:" + response);
                if (!TextUtils.isEmpty(response)){
                    try {
                        JSONObject object = new JSONObject(response);
                        int ret = object.optInt("ret");
                        String message = object.optString("msg");
                        if (ret == 1) {
                            //成功
                            JSONObject content = object.getJSONObject("content");
                            unionCallBack.onSuccess(content);

                        } else {
                            //获取失败
                            unionCallBack.onFailure(ret,TextUtils.isEmpty(message) ? "数据异常" : message);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        unionCallBack.onFailure(10,"数据异常");
                    }
                }else {
                    // An empty or null body counts as a data error with the same code 10 as a
                    // parse failure.
                    unionCallBack.onFailure(10,"数据异常");
                }

            }

            @Override
            public void onFailure(int code, IOException e) {
                HmLogUtils.d("request_order:onFailure");
                // Network errors also use code 10 and differ from data errors only in the message
                // text.
                unionCallBack.onFailure(10,"网络异常");
            }
        });
    }

    /**
     * 授权登陆
     */
    public static void authLogin(String thirdOpenId, String code, UnionCallBack<UnionLoginInfo> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("third_open_id", thirdOpenId);
        params.put("code", code);
        // Concatenating with "" turns the platform channel into a String whatever the field's
        // type. exchangeAdId puts the raw value instead.
        params.put("flag", "" + ChannelConstants.mInstance().mPlatformChannel);
        authLogin(params, callBack);
    }

    /**
     * 授权登陆
     *
     * @param params
     */
    public static void authLogin(Map<String, Object> params, final UnionCallBack<UnionLoginInfo> callBack) {
        BHttpUtil.post(UrlConstants.UNION_LOGIN_URL, params, new BHttpCallback() {
            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        HmLogUtils.d("authLogin result:" + response);
                        JSONObject object = new JSONObject(response);
                        int ret = object.optInt("ret");
                        String message = object.optString("msg");
                        if (ret == 1) {
                            //成功
                            JSONObject content = object.optJSONObject("content");
                            if (null != content) {
                                UnionLoginInfo info = new UnionLoginInfo();
                                info.setAuthorize_code(content.optString("authorize_code"));
                                info.setUnion_user_account(content.optString("union_user_account"));

                                JSONArray game_user_list = content.optJSONArray("game_user_list");
                                // Only the first entry of game_user_list is read. With an empty or
                                // missing list, the plat and game user ids are left unset.
                                if (null != game_user_list && game_user_list.length() > 0) {
                                    JSONObject gameUser =  game_user_list.optJSONObject(0);
                                    info.setPlat_user_id(gameUser.optString("plat_user_id"));
                                    info.setGame_user_id(gameUser.optString("game_user_id"));
                                }

                                String extra = content.optString("extra");
                                if (!TextUtils.isEmpty(extra)){
                                    // extra arrives as a JSON string inside content and is parsed
                                    // again with Gson into a generic Map. An empty string skips
                                    // this, so setExtra is never called.
                                    Map<String,Object> map = GsonCreator.create().fromJson(extra,Map.class);
                                    info.setExtra(map);
                                }
                                // The info is stored before the callback runs, so code inside
                                // onSuccess can already read it from ChannelPayManager.
                                ChannelPayManager.getInstance().setmLoginInfo(info);
                                // Unlike the other methods here, this one accepts a null callback.
                                // The login is still parsed and stored.
                                if (null != callBack) {
                                    callBack.onSuccess(info);
                                }
                            } else {
                                if (null != callBack) {
                                    HmLogUtils.d("login失败1：");
                                    callBack.onFailure(ChannelConstants.SdkCode.CODE_FALI_LOGIN,TextUtils.isEmpty(message) ? "数据异常" : message);
                                }
                            }
                        } else {
                            if (null != callBack) {
                                HmLogUtils.d("login失败2：" + "ret = " + ret);
                                callBack.onFailure(ChannelConstants.SdkCode.CODE_FALI_LOGIN,TextUtils.isEmpty(message) ? "数据异常" : message);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (null != callBack) {
                            callBack.onFailure(ChannelConstants.SdkCode.CODE_FALI_LOGIN,"数据异常");
                        }
                    }
                } else {
                    if (null != callBack) {
                        callBack.onFailure(ChannelConstants.SdkCode.CODE_FALI_LOGIN,"数据异常");
                    }
                }
            }

            @Override
            public void onFailure(int code, IOException e) {
                if (null != callBack) {
                    callBack.onFailure(ChannelConstants.SdkCode.CODE_FALI_LOGIN,"网络异常");
                }
            }
        });
    }

    /**
     * 激活上报
     *
     */
    public static void activate(final Map<String, Object> map,final UnionCallBack unionCallBack) {
        BHttpUtil.post(UrlConstants.ACTIVATE_URL, map,new BHttpCallback() {
            @Override
            public void onResponse(String response) {
                HmLogUtils.d("激活上报返回 "+response);

                try {
                    // An empty or malformed body goes to the JSONException branch, which both
                    // reports and retries.
                    JSONObject resultObj = new JSONObject(response);
                    int ret = resultObj.optInt("ret");
                    String msg = resultObj.optString("msg");
                    if (ret==1){
                        //成功
                        // Success needs both ret == 1 and msg equal to "success"; any other msg
                        // with ret 1 is reported as a data error.
                        if (msg.equals("success")) {
                            unionCallBack.onSuccess(msg);
                        }else{
                            unionCallBack.onFailure(-1,"数据异常");
                        }
                    }else{//获取失败
                        // Any ret other than 1 passes the server's msg through unchanged, which
                        // may be empty.
                        unionCallBack.onFailure(-1,msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // onFailure is called before the retry is scheduled. Each failed parse
                    // therefore notifies the same callback again, once per attempt.
                    unionCallBack.onFailure(-1,"数据异常");
                    // Reposts the same map and callback after 1000 ms. Retries continue for as
                    // long as responses fail to parse.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            activate(map,unionCallBack);
                        }
                    },1000);
                }


            }

            @Override
            public void onFailure(int code, IOException e) {
                HmLogUtils.w(e.toString());
                HmLogUtils.d("activate 网络错误～");
                // A network failure does not notify the callback. It only schedules another
                // attempt 1000 ms later with the same arguments.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activate(map,unionCallBack);
                    }
                },1000);
            }
        });
    }

    public static void requestPaySign(final String url,final Map<String, Object> map,final UnionCallBack unionCallBack2) {
        // Defaults isPaySign to false.
        requestPaySign(url,map,false,unionCallBack2);
    }
    public static void requestPaySign(final String url, final Map<String, Object> map, boolean isPaySign, final UnionCallBack unionCallBack2) {
        BHttpUtil.post(url, map, isPaySign, new BHttpCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject resultObj = new JSONObject(response);
                    int ret = resultObj.optInt("ret");
                    String msg = resultObj.optString("msg");
                    if (ret==1){
                        //成功
                        String content = msg;
                        if (content.equals("success")) {
                            // optString returns "" when content is absent. When content is a
                            // nested object, it returns that object's JSON text, so onSuccess
                            // always gets a String.
                            content = resultObj.optString("content");
                            unionCallBack2.onSuccess(content);
                        }else{
                            unionCallBack2.onFailure(-1,"数据异常");
                        }
                    }else{//获取失败
                        unionCallBack2.onFailure(-1,msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    unionCallBack2.onFailure(-1,"数据异常");
                }
            }

            @Override
            public void onFailure(int code, IOException e) {
                HmLogUtils.w(e.toString());
                HmLogUtils.d("requestPaySign 网络错误～");
                unionCallBack2.onFailure(-1,"网络异常");
            }
        });
    }

    public static void checkPayment(Map<String,Object> map,final UnionCallBack<String> callback) {
        BHttpUtil.post(UrlConstants.SWITCH_PAY_URL, map, true,new BHttpCallback() {
            @Override
            public void onResponse(String response) {
                HmLogUtils.d("checkPayment response = " + response);

                try {
                    JSONObject object = new JSONObject(response);
                    String message = object.optString("msg");
                    // getInt throws when ret is missing or not numeric, so a reply without ret
                    // ends in the data-error branch with code 20.
                    if(object.getInt("ret") == 1){
                        // Each chained getter throws if content, or url inside it, is missing.
                        // Those replies also fail with code 20.
                        String url = object.getJSONObject("content").getString("url");
                        // An empty url is reported as success with null. Callers must therefore
                        // treat null as a valid result, not as an error.
                        if (url.isEmpty()){
                            callback.onSuccess(null);
                        }else {
                            callback.onSuccess(url);
                        }
                    }else{
                        HmLogUtils.d("content>>>"+object.optString("content"));
                        // With a non-1 ret and an empty msg, the fallback text is the network
                        // message, not the data one.
                        callback.onFailure(20,TextUtils.isEmpty(message) ? "网络异常" : message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailure(20,"数据异常");
                }
            }

            @Override
            public void onFailure(int code, IOException e) {
                callback.onFailure(20,"网络异常");
            }
        });
    }

    /**
     * 交换渠道包id
     *
     */
    public static void exchangeAdId(final String adId, final UnionCallBack<String> unionCallBack) {

        Map<String, Object> params = new HashMap<>();
        params.put("ad_id",adId);
        // The channel value is put in as is, while authLogin converts it to a String first.
        params.put("flag", ChannelConstants.mInstance().mPlatformChannel);

        doExchangeAdId(params, unionCallBack);

    }

    public static void doExchangeAdId(Map<String, Object> params, final UnionCallBack<String> unionCallBack) {

        BHttpUtil.post(UrlConstants.UNION_OV_EXCHANGE_URL, params, new BHttpCallback() {
            @Override
            public void onResponse(String response) {

                if (!TextUtils.isEmpty(response)) {
                    HmLogUtils.d("exchangeAdId:" + response);
                    try {
                        JSONObject object = new JSONObject(response);
                        int ret = object.optInt("ret");
                        String message = object.optString("msg");
                        if (ret == 1) {
                            //成功
                            JSONObject content = object.optJSONObject("content");
                            if (content != null) {
                                // optString gives "" when the channel key is absent, and that
                                // still counts as success.
                                String channel = content.optString("channel");
                                unionCallBack.onSuccess(channel);
                            } else {
                                unionCallBack.onFailure(-1,"数据异常");
                            }
                        } else {
                            unionCallBack.onFailure(-1,message);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        unionCallBack.onFailure(-1,"数据异常");
                    }
                } else {
                    unionCallBack.onFailure(-1,"数据异常");
                }
            }

            @Override
            public void onFailure(int code, IOException e) {
                unionCallBack.onFailure(-1,"网络异常");
            }
        });
    }

}
