/*
 * A singleton that links a floating button to the activity and login lifecycle and builds the URL
 * of the page the button opens. onCreate must run first, because it sets the activity, image
 * downloader and window manager that later calls use. After login the button is shown when
 * showFloatView is true, and on resume only while a user is logged in. It is hidden on every pause
 * and on logout. Most display calls are forwarded to the FloatWindowManager singleton, while this
 * class keeps the URLs, the user info and the user-center dialog.
 */
package com.seldalor.float_window;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.seldalor.base_api.base.common.AbsBaseLifeCycle;
import com.seldalor.base_api.bean.SdkRoleInfo;
import com.seldalor.base_api.bean.SdkUserInfo;
import com.seldalor.base_api.float_window.FloatImageBean;
import com.seldalor.base_api.float_window.IFloatProvider;
import com.seldalor.base_api.float_window.OnFloatClickListener;
import com.seldalor.common_utils.SdkUtils;
import com.seldalor.dlhm_base.BaseSdkInfo;
import com.seldalor.float_window.internal.DownloadImage;
import com.seldalor.float_window.internal.FloatWindowManager;
import com.seldalor.float_window.ui.FloatView;
import com.seldalor.float_window.ui.UserCenterDialog;

import java.util.Locale;

/**
 * 悬浮窗提供者
 */
public class FloatProvider extends AbsBaseLifeCycle implements IFloatProvider {

    /**
     * Created eagerly when the class loads. With the private constructor, getInstance always
     * returns this one object.
     */
    private static FloatProvider mInstance = new FloatProvider();

    /**
     * Holds the dialog opened last by showUserCenterDialog, which hideUserCenterDialog dismisses.
     */
    private UserCenterDialog mUserCenterDialog;

    // 悬浮界面的url
    private String mFloatUrl;
    // 悬浮小红点的url
    private String mRedPointUrl;
    // 悬浮界面url是否需要参数
    private boolean mUrlAppendParam = false;

    /**
     * Set on login and cleared on logout. It decides whether onResume shows the button and whether
     * user parameters go into the float URL.
     */
    private SdkUserInfo mSdkUserInfo;
    /**
     * Defaults to true. Setting it false stops the automatic show on login and resume, but
     * explicit showFloatView calls still work.
     */
    boolean showFloatView = true;

    /**
     * 悬浮图片的bean
     */
    private FloatImageBean mFloatImageBean;

    /**
     * 辅助下载图片至本地的辅助类
     */
    private DownloadImage mDownloadImage;
    private Activity mActivity;

    private FloatProvider() {
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        // bindFloatImage uses this downloader, so it can only be called after onCreate.
        this.mDownloadImage = new DownloadImage(activity);
        FloatWindowManager.getInstance().init(activity);
        this.mActivity = activity;
    }

    @Override
    public void registerAssemble(String floatUrl, String redPointUrl, boolean isUrlAppendParam, OnFloatClickListener listener) {
        this.mFloatUrl = floatUrl;
        this.mRedPointUrl = redPointUrl;
        this.mUrlAppendParam = isUrlAppendParam;
        FloatWindowManager.getInstance().setOnFloatClickListener(listener);
    }

    @Override
    public void hideUserCenterDialog() {
        if (mUserCenterDialog != null) {
            mUserCenterDialog.dismiss();
        }
    }

    @Override
    public void bindFloatImage(final FloatImageBean floatImage) {
        // The download callback reads this field rather than the parameter. If another image is
        // bound before the first download ends, the newer bean is applied.
        this.mFloatImageBean = floatImage;

        mDownloadImage.startDownload(floatImage, new DownloadImage.DownloadCallback() {
            @Override
            public void onDownloadSuc() {
                FloatWindowManager.getInstance().setFloatImage(mDownloadImage.getDownloadDir(), mFloatImageBean);
            }

            @Override
            public void onDownloadFail(String errorMsg) {
            }
        });
    }

    public String getFloatUrl() {
        // With parameters turned off, the stored URL is returned unchanged, even when it is null.
        if (!mUrlAppendParam) {
            return mFloatUrl;
        }

        // With parameters on, a null or empty URL yields "" rather than a parameter-only string.
        if (TextUtils.isEmpty(mFloatUrl)) {
            return "";
        }

        StringBuffer buffer = new StringBuffer(mFloatUrl);
        String separator;
        // Chooses how to join the new parameters. For example, "page" becomes
        // "page?language=en&os_type=android", while "page?a=1" becomes
        // "page?a=1&language=en&os_type=android".
        if (mFloatUrl.contains("?")) {
            separator = "&";
        } else {
            separator = "?";
        }

        // Role info is read from the shared SDK state, while user info comes from the field set at
        // login.
        SdkRoleInfo sdkRoleInfo = BaseSdkInfo.getInstance().getSdkRoleInfo();
        buffer.append(separator);
        buffer.append("language=");
        buffer.append(Locale.getDefault().getLanguage());
        buffer.append("&os_type=android");
        // Role parameters are added only once a role is known. The free-text names are passed
        // through Uri.encode so spaces and non-ASCII characters stay valid in the query. Ids and
        // level are appended as they are.
        if (sdkRoleInfo != null) {
            buffer.append("&server_id=");
            buffer.append(sdkRoleInfo.getServer_id());
            buffer.append("&server_name=");
            buffer.append(Uri.encode(sdkRoleInfo.getServer_name()));
            buffer.append("&role_id=");
            buffer.append(sdkRoleInfo.getRole_id());
            buffer.append("&role_level=");
            buffer.append(sdkRoleInfo.getRole_level());
            buffer.append("&role_name=");
            buffer.append(Uri.encode(sdkRoleInfo.getRole_name()));
        }

        // User parameters, including game_id, are added only while a user is logged in.
        if (mSdkUserInfo != null) {
            buffer.append("&user_id=");
            buffer.append(mSdkUserInfo.getUnion_user_id());
            buffer.append("&access_token=");
            buffer.append(mSdkUserInfo.getAccess_token());
            buffer.append("&plat_user_id=");
            buffer.append(mSdkUserInfo.getPlatform_user_id());
            buffer.append("&user_account=");
            buffer.append(Uri.encode(mSdkUserInfo.getUnion_user_account()));
            buffer.append("&game_id=");
            buffer.append(SdkUtils.getAppId(mActivity));
        }

        return buffer.toString();
    }

    @Override
    public void onLoginRep(SdkUserInfo userInfo) {
        super.onLoginRep(userInfo);
        // The user is stored before showing, so the float URL built after this includes the user
        // parameters.
        mSdkUserInfo = userInfo;
        if (showFloatView) {
            showFloatView();
        }
    }

    @Override
    public void onLogout() {
        super.onLogout();
        // Clearing the user keeps onResume from showing the button again until the next login.
        mSdkUserInfo = null;
        hideFloatView();
        hideUserCenterDialog();
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        if (mSdkUserInfo != null && showFloatView) {
            showFloatView();
        }
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        // Hides the button on every pause, whether or not a user is logged in. onResume decides
        // whether it comes back.
        hideFloatView();
    }

    public static FloatProvider getInstance() {
        return mInstance;
    }

    public FloatView.FloatState getFloatState() {
        return FloatWindowManager.getInstance().getFloatState();
    }

    public String getRedPointUrl() {
        return mRedPointUrl;
    }

    public SdkUserInfo getSdkUserInfo() {
        return mSdkUserInfo;
    }

    @Override
    public void hideFloatView() {
        FloatWindowManager.getInstance().hide();
    }

    public boolean isShowFloatView() {
        return showFloatView;
    }

    public void restoreFloatView() {
        FloatWindowManager.getInstance().restoreFloatView();
    }

    public void setAutoRestore(boolean restore){
        FloatWindowManager.getInstance().setAutoRestore(restore);
    }

    public void setFloatState(FloatView.FloatState state) {
        FloatWindowManager.getInstance().setFloatState(state);
    }

    public void setLocalImage(String[] paths) {
        FloatWindowManager.getInstance().setLocalImage(paths);
    }

    public void setShowFloatView(boolean showFloatView) {
        this.showFloatView = showFloatView;
    }

    @Override
    public void showFloatView() {
        FloatWindowManager.getInstance().show();
    }

    @Override
    public void showUserCenterDialog(Context context, String userCenterUrl) {
        // Only the newest dialog is kept, so a later hideUserCenterDialog dismisses that one.
        mUserCenterDialog = UserCenterDialog.actionStart(context, userCenterUrl);
    }

    public void startTwinkleForFloatView(FloatView.FloatState state) {
        FloatWindowManager.getInstance().startTwinkleForFloatView(state);
    }
}
