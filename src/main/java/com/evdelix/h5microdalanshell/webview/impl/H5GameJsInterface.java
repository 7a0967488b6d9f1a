/*
 * Bridges a game page in a WebView to the channel SDK. Each JavaScript-callable method takes a
 * JSON string in which "params" carries the request data and "method" names a page function.
 * Requests are parsed and mostly forwarded to ChannelInterface on the UI thread. Results go back
 * by loading a javascript: URL that calls the named function with a {ret, msg, content} object,
 * where ret is 1 for success and 0 for failure.
 */
package com.evdelix.h5microdalanshell.webview.impl;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.evdelix.h5microdalanshell.H5GameActivity;
import com.evdelix.h5microdalanshell.utils.DeviceUtil;
import com.evdelix.h5microdalanshell.utils.ThreadUtil;
import com.evdelix.h5microdalanshell.webview.IWebView;
import com.evdelix.union.dl_base.channelapi.ChannelInterface;
import com.evdelix.union.dl_base.interfaces.IDispatcherCb;
import com.evdelix.union.dl_common.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class H5GameJsInterface {

    public static final String INTERFACE_NAME = "UnionSdk";

    /**
     * Gives access to the page context and runs the callback scripts.
     */
    private IWebView mWebView;

    /**
     * Host activity; the SDK calls and the hops to the UI thread go through it.
     */
    private Activity mActivity;

    /**
     * Action of the local broadcast sent after a successful logout; only receivers registered with
     * LocalBroadcastManager in this process get it.
     */
    public static final String LOGOUT_ACTION="logout_action";


    public H5GameJsInterface(IWebView wv, Activity activity) {
        this.mWebView = wv;
        this.mActivity = activity;
    }

    /**
     * Passes a login result from the page to the SDK. The "params" string must itself be JSON, and
     * it is wrapped as {"code":0,"loginInfo":...} on the UI thread before it is handed over. No
     * callback goes back to the page.
     */
    @JavascriptInterface
    public void onLoginRsp(String param) {
        LogUtil.d("h5 onLoginRsp = " + param);
        final String loginInfoStr = getJsonParams(param);
        // A request with no readable "params" entry is dropped without a word.
        if (loginInfoStr == null) {
            return;
        }
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject loginInfo = new JSONObject(loginInfoStr);
                    JSONObject rsp = new JSONObject();
                    rsp.put("code", 0);
                    rsp.put("loginInfo", loginInfo);
                    ChannelInterface.onLoginRsp(rsp.toString());
                } catch (JSONException e) {
                    // A login payload that is not JSON is only printed, and the SDK is not told.
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void logout(String param) {
        ChannelInterface.logout(mActivity, new IDispatcherCb() {

            @Override
            public void onFinished(int code, JSONObject jsonObj) {
                // The SDK signals logout success with code 22, not the 0 that buy and the other
                // callbacks use. Any other code reports ret 0 to the page.
                if (22 == code) {
                    LogUtil.d("h5 logout 成功");

                    // On success the page callback comes first, then the local logout broadcast;
                    // neither happens on failure.
                    onCallback(getCallback(param),
                            makeCallbackParams(1, null));

                    // 发送退出登录的本地广播
                    Intent intent = new Intent();
                    intent.setAction(LOGOUT_ACTION);
                    LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
                } else {
                    LogUtil.d("h5 logout 失败");
                    onCallback(getCallback(param),
                            makeCallbackParams(0, null));
                }
            }
        });
    }

    /**
     * Starts a purchase. Fields are read with opt getters, so a missing string becomes "" and a
     * missing number becomes 0. ChannelInterface.buy then runs on the UI thread.
     */
    @JavascriptInterface
    public void buy(String param) {
        LogUtil.d("h5 buy Params = " + param);

        try {
            JSONObject jo = new JSONObject(getJsonParams(param));
            final String orderId = jo.optString("order_id");
            final String roleID = jo.optString("role_uid");
            final String roleName = jo.optString("role_name");
            final String roleLevel = jo.optString("role_level");
            final String serverId = jo.optString("server_id");
            final String serverName = jo.optString("server_name");
            final String productName = jo.optString("product_name");
            final String productID = jo.optString("product_id");
            final String payInfo = jo.optString("pay_info");
            final int productCount = jo.optInt("product_count");
            final int realPayMoney = jo.optInt("real_pay_money");
            final String notifyUrl = jo.optString("notify_url");
            final String extraData = jo.optString("extra_data");
            final String productCountLimit = jo.optString("product_count_limit");
            // product_count_limit reaches the SDK only inside this client-extra JSON, not as an
            // argument of its own.
            final JSONObject clientExtra = new JSONObject();
            clientExtra.put("product_count_limit", productCountLimit);
            Runnable buyRunnable = new Runnable() {
                @Override
                public void run() {
                    ChannelInterface.buy(mActivity, orderId, roleID,
                            roleName, roleLevel, serverId, serverName,
                            productName, productID, payInfo, productCount,
                            realPayMoney, notifyUrl,clientExtra.toString(),
                            extraData, new IDispatcherCb() {
                                @Override
                                public void onFinished(int code, JSONObject jo) {
                                    if (code == 0) {
                                        LogUtil.d("h5 buy 成功");
                                        onCallback(getCallback(param), makeCallbackParams(
                                                1, null));
                                    } else {
                                        LogUtil.d("h5 buy 失败");
                                        // For game ids 169 and 170 a failed payment sends no
                                        // callback, so the page function is never called for that
                                        // attempt.
                                        if(canNotCallbackPayFail()){
                                            return;
                                        }
                                        onCallback(getCallback(param), makeCallbackParams(
                                                0, null));
                                    }
                                }
                            });
                }
            };
            mActivity.runOnUiThread(buyRunnable);

        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    private boolean canNotCallbackPayFail(){
        // 这些游戏支付失败后不回调h5
        return  TextUtils.equals(ChannelInterface.getGameId(),"170")|| TextUtils.equals(ChannelInterface.getGameId(),"169");
    }

    /**
     * Maps the page's snake_case role fields onto camelCase keys, e.g. server_id becomes serverID
     * and role_id becomes roleID. No callback is made to the page.
     */
    @JavascriptInterface
    public void uploadUserData(String param) {
        LogUtil.d("h5 uploadUserData Params = " + param);
        try {
            JSONObject jo = new JSONObject(getJsonParams(param));
            final Map<String, Object> params = new HashMap<String, Object>();
            int action = jo.optInt("action");
            // Only actions 1, 2 and 3 are copied. Any other value, including a missing one read as
            // 0, leaves "action" out of the map.
            switch (action) {
                case 1:
                    params.put("action", 1);
                    break;
                case 2:
                    params.put("action", 2);
                    break;
                case 3:
                    params.put("action", 3);
                    break;
                default:
                    break;
            }
            params.put("serverID", jo.optString("server_id"));
            params.put("serverName", jo.optString("server_name"));
            params.put("roleID", jo.optString("role_id"));
            params.put("roleName", jo.optString("role_name"));
            params.put("roleLevel", jo.optString("role_level"));
            params.put("vipLevel", jo.optString("vip_level"));
            params.put("balance", jo.optString("balance"));
            params.put("role_create_time", jo.optString("role_create_time"));
            params.put("role_update_time", jo.optString("role_update_time"));
            params.put("zoneId", jo.optString("zone_id"));
            params.put("zoneName", jo.optString("zone_name"));

            LogUtil.d("uploadUserData = " + params);
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    ChannelInterface.uploadUserData(mActivity, params);
                }
            });

        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Purchase statistics go through the same uploadUserData call as role data, marked by action 4
     * and upper-case keys; missing numeric fields become 0.
     */
    @JavascriptInterface
    public void uploadBuyData(String param) {
        LogUtil.d("h5 uploadPayData Params = " + param);
        try {
            JSONObject jo = new JSONObject(getJsonParams(param));
            final Map<String, Object> params = new HashMap<String, Object>();
            params.put("action", 4);
            params.put("CONSUME_COIN", jo.optInt("consume_coin"));
            params.put("CONSUME_BIND_COIN", jo.optInt("consume_bind_coin"));
            params.put("REMAIN_COIN", jo.optInt("remain_coin"));
            params.put("REMAIN_BIND_COIN", jo.optInt("remain_bind_coin"));
            params.put("ITEM_COUNT", jo.optInt("item_count"));
            params.put("ITEM_NAME", jo.optString("item_name"));
            params.put("ITEM_DESC", jo.optString("item_desc"));
            LogUtil.d("uploadBuyData = " + params);
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    ChannelInterface.uploadUserData(mActivity, params);
                }
            });
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs synchronously and returns the string straight to the calling script, with no callback.
     */
    @JavascriptInterface
    public String getDeviceInfo() {
        LogUtil.d("h5 getDeviceInfo");
        return DeviceUtil.getDeviceInfo(mWebView.getContext());
    }

    @JavascriptInterface
    public void onReloadGame() {
        LogUtil.d("h5 onReloadGame");
        // Precondition: the WebView's context must be an H5GameActivity, or this cast throws
        // before anything is posted to the UI thread.
        final H5GameActivity gameActivity = (H5GameActivity) mWebView.getContext();
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gameActivity.reLogin();
            }
        });
    }

    @JavascriptInterface
    public void showRewordVideoAd(final String param) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChannelInterface.showRewordAd(new IDispatcherCb() {
                    @Override
                    public void onFinished(int code, JSONObject jo) {
                        if (code == 0) {
                            onCallback(getCallback(param), makeCallbackParams(
                                    1, null));
                        } else {
                            onCallback(getCallback(param), makeCallbackParams(
                                    0, null));
                        }
                    }
                });

            }
        });

    }

    @JavascriptInterface
    public void chatCheck(final String param) {
        try {
            LogUtil.d("chatCheck");

            JSONObject jo=new JSONObject(getJsonParams(param));
            String chatContent=jo.optString("chatContent");
            ChannelInterface.chatCheck(chatContent, new IDispatcherCb() {
                @Override
                public void onFinished(int code, JSONObject jsonObj) {
                    if(code==0){
                        // 符合条件
                        onCallback(getCallback(param),
                                makeCallbackParams(1, null));
                    }else{
                        // The SDK's failure msg is passed through. If it is absent or empty,
                        // makeCallbackParams falls back to "fail", e.g. {ret:0, msg:"fail"}.
                        String msg="";
                        if(jsonObj!=null){
                            msg=jsonObj.optString("msg");
                        }

                        onCallback(getCallback(param),
                                makeCallbackParams(0, null,msg));
                    }

                }
            });
        }catch(JSONException e) {
            // A "params" payload that is not JSON is rethrown as a RuntimeException, not printed
            // and ignored.
            throw new RuntimeException(e);
        }
    }

    /**
     * 提取params
     *
     * @param param　json的params
     */
    private String getJsonParams(String param) {
        // Stays null when the outer string is not JSON or has no "params" key.
        String params = null;
        LogUtil.d("getParams " + param);
        try {
            JSONObject json = new JSONObject(param);
            params = json.getString("params");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    private String makeCallbackParams(int ret, JSONObject note) {
        return makeCallbackParams(ret, note, null);
    }

    /**
     * Builds the callback argument. For example, makeCallbackParams(1, null) gives ret 1, msg
     * "success" and content set to the two-character string "{}" rather than an empty object. A
     * non-empty msg replaces the default text.
     */
    private String makeCallbackParams(int ret, JSONObject note, String msg) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("ret", ret);
            if (TextUtils.isEmpty(msg)) {
                jo.put("msg", "" + (ret == 0 ? "fail" : "success"));
            } else {
                jo.put("msg", msg);
            }
            jo.put("content", note == null ? "{}" : note);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LogUtil.d("callbackParams = " + jo);

        return jo.toString();
    }

    /**
     * Reads the page function name from the outer "method" key; it is null when that key is
     * missing or the string is not JSON.
     */
    private String getCallback(String param) {
        try {
            JSONObject json = new JSONObject(param);
            return json.getString("method");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void onCallback(String callback, String params) {
        LogUtil.d("js callback method = " + callback + ", params = " + params);
        // The name and the JSON text are spliced into a URL such as "javascript:cb({...})".
        // Loading it through the IWebView runs the page function with the object as its argument.
        mWebView.requestUrl("javascript:" + callback + "(" + params + ")");
    }

}
