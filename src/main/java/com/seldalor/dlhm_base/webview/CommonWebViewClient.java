/*
 * Decides, for each navigation, whether the WebView loads the URL itself or hands it to another
 * app. Links starting with "http" stay in the WebView, and anything else is sent out as an
 * ACTION_VIEW intent. If no app accepts that intent, tel:, weixin: and .apk links get a specific
 * toast before the error is logged.
 */
package com.seldalor.dlhm_base.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.ResourceUtils;
import com.seldalor.dlhm_base.constants.ResConstants;
import com.seldalor.dlhm_base.utils.UiUtil;

/**
 * android基础浏览器，主要匹配当前链接的处理方式
 */
public class CommonWebViewClient extends WebViewClient {
    protected Context mContext;
    public CommonWebViewClient(Context context){
        mContext = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        //url为该网页的url地址，指示该网页将会要被读取显示
        HmLogUtils.d("shouldOverrideUrlLoading = " + url);
        // The "http" prefix also covers "https"; returning false lets the WebView load the page
        // itself.
        if (url.startsWith("http") || url.startsWith("https")) {
            return false;
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                mContext.startActivity(intent);
            }catch (Throwable throwable){
                if (url.startsWith("tel:")){
                    UiUtil.showShortToast(mContext, ResourceUtils.getString(mContext, ResConstants.dlhm_no_call_app));
                }
                else if (url.startsWith("weixin:")){
                    UiUtil.showShortToast(mContext, ResourceUtils.getString(mContext, ResConstants.dlhm_device_no_relation_app));
                }
                else if (url.endsWith(".apk")){
                    UiUtil.showShortToast(mContext, ResourceUtils.getString(mContext, ResConstants.dlhm_no_apk_parser));
                }
                throwable.printStackTrace();
            }
            // True on both success and failure, so the WebView never tries to load a non-http
            // scheme itself.
            return true;
        }
    }
}
