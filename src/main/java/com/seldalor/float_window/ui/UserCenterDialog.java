/*
 * Shows a web page in a full-screen dialog and connects it to native SDK code. actionStart builds
 * and shows the dialog, and the constructor registers it as an SDK observer. onCreate finds the
 * views, installs the JavaScript bridge and both web clients, then loads the URL. The clients
 * toggle the loading layout and the back button, and on a load error they swap the WebView for a
 * tap-to-retry tip. Activity-result and permission events that reach update are forwarded to the
 * chrome client, and dismiss unregisters the observer and destroys the WebView.
 */
package com.seldalor.float_window.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldalor.base_api.addiction.IAddictionProvider;
import com.seldalor.base_api.base.common.AssembleSdkActivityResult;
import com.seldalor.base_api.base.common.AssembleSdkPermissionResult;
import com.seldalor.base_api.vip_api.IVipProvider;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.ResourceUtils;
import com.seldalor.common_utils.ThreadUtil;
import com.seldalor.dlhm_base.AssembleEnter;
import com.seldalor.dlhm_base.BaseSdkInfo;
import com.seldalor.dlhm_base.constants.ResConstants;
import com.seldalor.dlhm_base.event.ISdkObserver;
import com.seldalor.dlhm_base.event.SdkEventMessage;
import com.seldalor.dlhm_base.event.SdkObserverManager;
import com.seldalor.dlhm_base.webview.CommonJsInterface;
import com.seldalor.dlhm_base.webview.CommonWebChromeClient;
import com.seldalor.dlhm_base.webview.CommonWebViewClient;
import com.seldalor.dlhm_base.webview.WebViewUtil;

public class UserCenterDialog extends AlertDialog implements ISdkObserver {

    private WebView webview;
    private UserCenterWebChromeClient webChromeClient;
    /**
     * Set to true only when realNameCallback receives 1, and read in onStop.
     */
    private boolean mWebRealName = false;
    /**
     * Taken from BaseSdkInfo's shared context rather than the constructor argument; it supplies
     * orientation and display metrics in onStart and is handed to both web clients.
     */
    private Activity mContext;
    private String mUrl;
    private TextView mDlhmTvBack;
    /**
     * Holds the last URL reported by onReceivedError, so it stays null until a load has failed;
     * the fail-tip click reloads it.
     */
    private String mFailingUrl;
    private TextView mDlhmLoadFailTips;
    private LinearLayout mDlhmLoad;

    /**
     * Dialog.show runs onCreate on first display, so the returned dialog has already started
     * loading url.
     */
    public static UserCenterDialog actionStart(Context context, String url) {
        UserCenterDialog dialog = new UserCenterDialog(context, url);
        dialog.show();
        return dialog;
    }

    private UserCenterDialog(Context context, String url) {
        // The theme is a style resolved by name at runtime, not a compiled resource id.
        super(context, ResourceUtils.getStyleId(context, ResConstants.sdk_simple_dialog));
        mContext = BaseSdkInfo.getInstance().getContext();
        mUrl = url;
        // Paired with removeObserver in dismiss; until then update receives every SDK event.
        SdkObserverManager.getInstance().registerObserver(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(getContext(), ResConstants.dlhm_dialog_user_center));
        webview = findViewById(ResourceUtils.getViewId(getContext(),"webview"));
        // Focus is requested in a posted task, so it runs once the WebView is attached and can
        // take keyboard input.
        webview.post(new Runnable() {
            @Override
            public void run() {
                webview.requestFocus();
            }
        });
        mDlhmTvBack = findViewById(ResourceUtils.getViewId(getContext(), "dlhm_tv_back"));
        mDlhmLoadFailTips = findViewById(ResourceUtils.getViewId(getContext(), "dlhm_load_fail_tips"));
        mDlhmLoad = findViewById(ResourceUtils.getViewId(getContext(), "dlhm_load"));
        mDlhmLoadFailTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reverses what onReceivedError did and loads mFailingUrl directly, without
                // the timestamp helper used for the first load.
                v.setVisibility(View.GONE);
                webview.setVisibility(View.VISIBLE);
                webview.loadUrl(mFailingUrl);
            }
        });
        // Must run before the first load so the bridge and clients are in place for the first
        // page.
        initWebview();
        HmLogUtils.d("url：" + mUrl);
        WebViewUtil.loadUrlTimeStamp(webview, mUrl);
        mDlhmTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is only visible when onPageFinished found history, so goBack here
                // normally has a page to return to.
                webview.goBack();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        // In landscape the window is pinned to the left and made as tall as the display, while its
        // width stays as the layout sets it; portrait keeps the theme's placement.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.gravity = Gravity.LEFT;
            attributes.height = dm.heightPixels;
            window.setAttributes(attributes);
        }
        // Full-screen is applied in both orientations.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void show() {
        super.show();
        // Clearing this flag lets the page's input fields raise the soft keyboard; adjust-pan
        // shifts content rather than resizing it.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        SdkObserverManager.getInstance().removeObserver(this);
        BaseSdkInfo.getInstance().getGlobalAction().jsInvokeNativeMethod(null, "", "");
        // A second dismiss, such as one posted by closeModel after the user already closed the
        // dialog, finds webview null and skips destroy.
        if (webview != null) {
            webview.destroy();
        }
        webview = null;
    }

    private void initWebview() {
        WebViewUtil.initSetting(webview);
        // Pages call the JsInterface methods through the JavaScript object named "UnionSDK".
        webview.addJavascriptInterface(new UserCenterDialog.JsInterface(webview), "UnionSDK");
        // Kept in a field because update forwards activity and permission results to it.
        webChromeClient = new UserCenterDialog.UserCenterWebChromeClient(mContext);
        webview.setWebChromeClient(webChromeClient);
        webview.setWebViewClient(new UserCenterDialog.UserCenterWebViewClient(mContext));
    }

    @Override
    public void update(SdkEventMessage message) {
        // Events are matched by exact name and all others are ignored; the obj cast relies on each
        // name always carrying that result type.
        if (message.what.equals("base_event_on_activity_result")) {
            AssembleSdkActivityResult activityResult = (AssembleSdkActivityResult) message.obj;
            webChromeClient.onActivityResult(activityResult.requestCode, activityResult.resultCode,
                    activityResult.data);
        } else if (message.what.equals("base_event_on_permissions_result")) {
            AssembleSdkPermissionResult permissionResult = (AssembleSdkPermissionResult) message.obj;
            webChromeClient.onRequestPermissionsResult(permissionResult.requestCode,
                    permissionResult.permissions, permissionResult.grantResults);
        }
    }

    /**
     * 设置所有js的调用方法
     */
    private class JsInterface extends CommonJsInterface {

        public JsInterface(WebView webView) {
            super(webView);
        }

        /**
         * 实名认证后的回调，webview 关闭
         * @param orientation
         */
        @JavascriptInterface
        public void realNameCallback(int orientation) {
            HmLogUtils.i("JS 调起 realNameCallback：" + orientation);
            // 回调
            if(orientation == 1){
                // Set before closing, so the flag is already true by the time onStop runs.
                mWebRealName = true;
                // Bridge methods run on the JavaScript thread; closeModel hands the dismiss to the
                // main thread.
                closeModel();
                // The provider is looked up by key and may be absent, in which case only the
                // dialog closes.
                IAddictionProvider addictionProvider = (IAddictionProvider) AssembleEnter.share().getSystemServiceName("addiction_assemble");
                if(addictionProvider != null){
                    addictionProvider.onRealNameCallback(true,"实名成功");
                }
            }
        }

        /**
         * 打开VIP 充值框
         */
        @JavascriptInterface
        public void openVipDialog() {
            // Opens VIP through the provider when it is registered; the dialog itself stays open
            // either way.
            IVipProvider vipProvider = (IVipProvider) AssembleEnter.share().getSystemServiceName("vip_assemble");
            if(vipProvider != null){
                vipProvider.openVip(true);
            }
        }

        /**
         * 关闭个人中心
         */
        @JavascriptInterface
        public void closeModel() {
            ThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UserCenterDialog.this.dismiss();
                }
            });
        }

    }

    private class UserCenterWebChromeClient extends CommonWebChromeClient {

        UserCenterWebChromeClient(Activity context) {
            super(context);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the loading layout is hidden; any lower value re-shows it only if it was
            // hidden, so repeated progress events do not reset visibility.
            if (newProgress == 100) {
                mDlhmLoad.setVisibility(View.GONE);
            } else {
                if (mDlhmLoad.getVisibility() == View.GONE) {
                    mDlhmLoad.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private class UserCenterWebViewClient extends CommonWebViewClient {

        UserCenterWebViewClient(Context context) {
            super(context);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Checked after every finished page, so the back button follows the WebView's history
            // as the user navigates.
            if (view.canGoBack()) {
                mDlhmTvBack.setVisibility(View.VISIBLE);
            } else {
                mDlhmTvBack.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            HmLogUtils.e("onReceivedError：" + errorCode);
            HmLogUtils.e("onReceivedError：" + description);
            HmLogUtils.e("onReceivedError：" + failingUrl);
            // The WebView stays hidden until the user taps the fail tip, which reloads failingUrl.
            view.setVisibility(View.GONE);
            mFailingUrl = failingUrl;
            mDlhmLoadFailTips.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mWebRealName) {

        }
    }
}
