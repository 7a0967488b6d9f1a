/*
 * Gives page JavaScript access to native SDK state and actions through methods marked
 * @JavascriptInterface. The getters read login, user and role data from the BaseSdkInfo singleton,
 * or ask service providers looked up by key through AssembleEnter. They return JSON or plain
 * strings, and "" when no user is logged in or a provider is missing. UI actions either post work
 * to the main thread (logout, showToast) or call the current Activity directly. invokeMethod sends
 * any method name and parameter, together with the WebView given to the constructor, to the global
 * action for dispatch.
 */
package com.seldalor.dlhm_base.webview;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.seldalor.base_api.base.ISdkGlobalAction;
import com.seldalor.base_api.bean.SdkRoleInfo;
import com.seldalor.base_api.http.IHttpProvider;
import com.seldalor.base_api.netmonitor.INetMonitor;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.ThreadUtil;
import com.seldalor.dlhm_base.AssembleEnter;
import com.seldalor.dlhm_base.BaseSdkInfo;
import com.seldalor.dlhm_base.utils.GsonCreator;
import com.seldalor.dlhm_base.utils.UiUtil;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * js注入类，要跟js接口一一对应
 */
public class CommonJsInterface {
    /**
     * Constant name for this bridge object on the JavaScript side.
     */
    public static final String INTERFACE_NAME = "UnionSDK";
    /**
     * Set only by the one-argument constructor; with the no-argument constructor it stays null and
     * invokeMethod passes null on.
     */
    protected WebView mWebview;

    public CommonJsInterface(){

    }

    public CommonJsInterface(WebView webView){
        this.mWebview = webView;
    }

    /**关闭webView*/
    @JavascriptInterface
    public void dismiss(){
        // Only logs; no native action is taken, though the method is public and can be overridden.
        HmLogUtils.i("JS 调起 dismiss");
    }

    /**获取用户信息*/
    @JavascriptInterface
    public String getUserInfo(){
        HmLogUtils.i("JS 调起 getUserInfo");
        // The login check comes first, so an absent user is never serialized and the page gets ""
        // instead of JSON.
        if(!BaseSdkInfo.getInstance().isLogin())
        {
            HmLogUtils.e("用户未登录");
            return "";
        }
        Gson gson = GsonCreator.create();
        String strUserinfo = gson.toJson(BaseSdkInfo.getInstance().getSdkUserInfo());
        // Logs only the length of the user JSON, whereas getRoleInfo logs the full role text.
        HmLogUtils.i("getUserInfo：" + strUserinfo.length());
        return strUserinfo;
    }

    /**获取游戏角色信息*/
    @JavascriptInterface
    public String getRoleInfo(){
        HmLogUtils.i("JS 调起 getRoleInfo");
        SdkRoleInfo roleInfo = BaseSdkInfo.getInstance().getSdkRoleInfo();
        // A null role from BaseSdkInfo becomes "" for the page.
        if(null == roleInfo){
            HmLogUtils.e("用户信息为空");
            return "";
        }
        Gson gson = GsonCreator.create();
        String strRoleinfo = gson.toJson(roleInfo);
        HmLogUtils.i("getRoleInfo：" + strRoleinfo);
        return strRoleinfo;
    }

    /**获取设备信息*/
    @JavascriptInterface
    public String getDeviceInfo(){
        HmLogUtils.i("JS 调起 getDeviceInfo");
        // The provider is looked up by the key "http_assemble"; if none is registered, the method
        // returns "".
        IHttpProvider httpProvider = (IHttpProvider) AssembleEnter.share().getSystemServiceName("http_assemble");
        String strDeviceinfo = "";
        if(null != httpProvider){
            strDeviceinfo = httpProvider.getDeviceInfo();
            HmLogUtils.i("getDeviceInfo =  " + strDeviceinfo);
        }
        return strDeviceinfo;
    }

    /**注销登录*/
    @JavascriptInterface
    public void logout(final String msg){
        HmLogUtils.i("JS 调起  logout："+msg);
        // JavaScript bridge calls arrive on a WebView background thread, so the logout is posted
        // to the UI thread; msg is final so the Runnable can capture it.
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaseSdkInfo.getInstance().getGlobalAction().logout(msg);
            }
        });
    }

    /**游戏分享*/
    @JavascriptInterface
    public void shareGame(){
        // Without a global action, shareInfo stays "" and no share sheet is shown.
        ISdkGlobalAction globalAction = BaseSdkInfo.getInstance().getGlobalAction();
        String shareInfo = "";
        if(null != globalAction){
            shareInfo = globalAction.getShareInfo();
        }

        HmLogUtils.i("JS 调起  shareGame："+shareInfo);
        if (!TextUtils.isEmpty(shareInfo)){
            //正常调用系统默认分享
            Intent textIntent = new Intent(Intent.ACTION_SEND);
            textIntent.setType("text/plain");
            textIntent.putExtra(Intent.EXTRA_TEXT, shareInfo);
            textIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Wraps the send intent in a chooser titled "游戏分享", so the user picks the target app
            // every time.
            BaseSdkInfo.getInstance().getContext().startActivity(Intent.createChooser(textIntent,"游戏分享"));
        }
    }

    /**取消登录*/
    @JavascriptInterface
    public void forceLogout(){
        HmLogUtils.i("JS 调起 forceLogout");
        // Reuses logout with an empty message, so it also runs on the UI thread.
        logout("");
    }

    /**复制内容*/
    @JavascriptInterface
    public void copyText(String content){
        HmLogUtils.i("JS 调起 copyText");
        //获取剪贴板管理器：
        ClipboardManager cm = (ClipboardManager) BaseSdkInfo.getInstance().getContext().getSystemService("clipboard");
        //创建普通字符型ClipData
        ClipData mClipData = ClipData.newPlainText("Label", content);
        // Replaces whatever is currently on the primary clipboard; "Label" is only the clip's
        // description.
        cm.setPrimaryClip(mClipData);
    }

    /**调系统浏览器*/
    @JavascriptInterface
    public void jumpToBrowser(String strUrl){
        HmLogUtils.i("JS 调起 jumpToBrowser");
        // The URL from the page is passed to UiUtil as given.
        UiUtil.jumpToBrowser(BaseSdkInfo.getInstance().getContext(), strUrl);
    }

    /**获取调试信息*/
    @JavascriptInterface
    public String getDebugInfo(){
        // Same provider lookup as getDeviceInfo; a missing provider yields "".
        IHttpProvider httpProvider = (IHttpProvider) AssembleEnter.share().getSystemServiceName("http_assemble");
        String debugInfo = "";
        if(null != httpProvider){
            debugInfo = httpProvider.getDebugInfo();
        }

        HmLogUtils.i("JS 调起 getDebugInfo："+debugInfo);
        return debugInfo;
    }

    /**
     * 获取AccessToken
     */
    @JavascriptInterface
    public String getAccess_token() {
        HmLogUtils.i("JS 调起 getAccess_token");
        BaseSdkInfo baseInfo = BaseSdkInfo.getInstance();
        if (!baseInfo.isLogin()) {
            HmLogUtils.e("用户未登录");
            return "";
        }
        // Requires the login check above, because getSdkUserInfo is only read when isLogin is
        // true.
        return baseInfo.getSdkUserInfo().getAccess_token();
    }

    /**
     * 显示吐司信息
     *
     * @param msg 消息
     */
    @JavascriptInterface
    public void showToast(final String msg) {
        HmLogUtils.i("JS 调起 showToast：" + msg);
        final Activity context = BaseSdkInfo.getInstance().getContext();
        // Toasts must be shown from the UI thread, and bridge calls do not run there, so the toast
        // is posted with Activity.runOnUiThread.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UiUtil.showShortToast(context, msg);
            }
        });
    }

    //获取公共参数
    @JavascriptInterface
    public String getPublicParams(){
        IHttpProvider httpProvider = (IHttpProvider) AssembleEnter.share().getSystemServiceName("http_assemble");
        String publicParams = "";
        if(null != httpProvider){
            publicParams = httpProvider.getPublicInfo();
            HmLogUtils.i("JS 调起 getPublicParams==>" +publicParams);
        }
        return publicParams;
    }

    //横竖屏设置，0:横屏，1:竖屏
    @JavascriptInterface
    public void setOrientation(int orientation){
        HmLogUtils.i("JS 调起 setOrientation："+ orientation);
        // Maps the page's code to a Configuration value: 0 means landscape, 1 means portrait, and
        // any other value (for example 5) returns without changing anything.
        int configOrientation = Configuration.ORIENTATION_PORTRAIT;
        if(0 == orientation) {
            configOrientation = Configuration.ORIENTATION_LANDSCAPE;
        }
        else if(1 != orientation)
            return;

        Activity activity = BaseSdkInfo.getInstance().getContext();
        // Requests a change only when the current configuration differs. The comparison uses the
        // Configuration constant, but the raw 0 or 1 is what gets passed to
        // setRequestedOrientation.
        if(activity.getResources().getConfiguration().orientation != configOrientation){
            // 0/1 与 SCREEN_ORIENTATION_LANDSCAPE/SCREEN_ORIENTATION_PORTRAIT 取值一致
            activity.setRequestedOrientation(orientation);
        }
    }

    //获取当前横竖屏，0:横屏，1:竖屏
    @JavascriptInterface
    public int getOrientation(){
        Activity activity = BaseSdkInfo.getInstance().getContext();
        // Every value other than portrait, including an undefined orientation, is reported to the
        // page as 0 (landscape).
        int orientation = activity.getResources().getConfiguration().orientation;
        if(orientation == Configuration.ORIENTATION_PORTRAIT){
            orientation = 1;
        }
        else{
            orientation = 0;
        }

        HmLogUtils.i("JS 调起 getOrientation："+orientation);
        return orientation;
    }

    @JavascriptInterface
    public void invokeMethod(String method, String param){
        // Generic dispatch: the global action decides what the method name means, and receives
        // mWebview along with the parameter.
        BaseSdkInfo.getInstance().getGlobalAction().jsInvokeNativeMethod(mWebview, method, param);
    }

    @JavascriptInterface
    public String getAddicaionInfo(){
        HmLogUtils.i("JS 调起 getAddicaionInfo");
        if(!BaseSdkInfo.getInstance().isLogin())
        {
            HmLogUtils.e("用户未登录");
            return "";
        }

        // Four fields from the user info are renamed to camelCase keys; with Android's JSONObject,
        // putting a null value leaves that key out.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accessToken", BaseSdkInfo.getInstance().getSdkUserInfo().getAccess_token());
            jsonObject.put("appId", BaseSdkInfo.getInstance().getSdkUserInfo().getUnion_app_id());
            jsonObject.put("userAccount", BaseSdkInfo.getInstance().getSdkUserInfo().getUnion_user_account());
            jsonObject.put("userId", BaseSdkInfo.getInstance().getSdkUserInfo().getUnion_user_id());
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    //webview 上报elog
    @JavascriptInterface
    public void requestElog(String logLevel, String logcontent, String logPrefix){
        // The log goes to the "netmonitor_assemble" provider; if that provider is not registered,
        // the call is silently dropped.
        INetMonitor netmonitor = (INetMonitor) AssembleEnter.share().getSystemServiceName("netmonitor_assemble");
        if(null != netmonitor){
            netmonitor.reportElog(logLevel, logcontent, logPrefix);
        }
    }
}
