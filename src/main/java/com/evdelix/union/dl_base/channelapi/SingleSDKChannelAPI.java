/*
 * The wrapper returns its one SingleSDK as both user and pay API, so the login state the user side
 * records is what the pay side reads, getPayToken being getToken. exit and onActivityResult are
 * forwarded to the SDK, while application events are only logged. SingleSDK itself keeps the
 * account listener from login, the user from onLoginRsp and the role from uploadUserData; optional
 * features either do nothing, return false or 0, or answer CODE_NOT_SUPPORT through the callback.
 */
package com.evdelix.union.dl_base.channelapi;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.evdelix.union.dl_base.channelapi.bean.DLUserInfo;
import com.evdelix.union.dl_base.interfaces.IAccountActionListener;
import com.evdelix.union.dl_base.interfaces.IDispatcherCb;
import com.evdelix.union.dl_base.interfaces.IPayAPI;
import com.evdelix.union.dl_base.interfaces.IUserAPI;
import com.evdelix.union.dl_common.common.UnionSdkInfo;
import com.evdelix.union.dl_common.utils.LogUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A channel made of one SDK: the SingleSDK is both its user API and its pay API.
 */
public class SingleSDKChannelAPI extends ChannelAPI {

    /** Code a SingleSDK answers for a feature its channel does not have. */
    public static final int CODE_NOT_SUPPORT = -1;

    private final SingleSDK mSdk;

    public SingleSDKChannelAPI(SingleSDK sdk) {
        mSdk = sdk;
    }

    @Override
    public IUserAPI getUserAPI() {
        return mSdk;
    }

    @Override
    public IPayAPI getPayAPI() {
        return mSdk;
    }

    @Override
    public void exit(Activity activity, IDispatcherCb cb) {
        mSdk.exit(activity, cb);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        mSdk.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onApplicationEvent(int eventId, Object... params) {
        // The event and its params stop here; the channel adapter never sees them through this
        // wrapper.
        LogUtil.d("SingleSDKChannelAPI onApplicationEvent " + eventId);
    }

    /**
     * Base of a channel adapter. It keeps the user (from the login response) and the current role
     * (from uploadUserData); the channel-specific steps are the abstract ones.
     */
    public abstract static class SingleSDK implements IUserAPI, IPayAPI {

        /**
         * A field initializer, so it runs before the subclass constructor body and reads the
         * channel id once; UnionSdkInfo must already hold it when the adapter is created, and
         * later changes are not seen.
         */
        protected String mChannelId = UnionSdkInfo.getInstance().getChannelId();
        protected IAccountActionListener accountActionListener;
        /**
         * Null until the first successful onLoginRsp, which creates it and then reuses it,
         * overwriting uid and token on each later response.
         */
        protected DLUserInfo dLUserInfo;
        /**
         * Null until uploadUserData is called.
         */
        private JSONObject mCurRoleInfo;

        @Override
        public abstract void init(Activity activity, boolean isDebug, IDispatcherCb cb);

        @Override
        public abstract void logout(Activity activity, IDispatcherCb cb);

        /**
         * The 15-argument form each channel implements; it has no clientExtraData, unlike the
         * IPayAPI form that calls it.
         */
        public abstract void buy(Activity activity, String orderId, String roleId, String roleName, String roleLevel,
                                 String serverId, String serverName, String productName, String productId,
                                 String productDesc, int productCount, int totalPrice, String callbackUrl,
                                 String extraData, IDispatcherCb cb);

        public abstract void exit(Activity activity, IDispatcherCb cb);

        /**
         * The channel pays the union order; clientExtraData stays with the union layer.
         */
        @Override
        public void buy(Activity activity, String orderSn, String roleUid, String roleName, String roleLevel,
                        String serverId, String serverName, String productName, String productId, String productDes,
                        int productCount, int realPayMoney, String callbackUrl, String clientExtraData,
                        String extraData, IDispatcherCb cb) {
            // Arguments shift by one after callbackUrl: clientExtraData is dropped and extraData
            // takes its place, with realPayMoney arriving as totalPrice.
            buy(activity, orderSn, roleUid, roleName, roleLevel, serverId, serverName, productName, productId,
                    productDes, productCount, realPayMoney, callbackUrl, extraData, cb);
        }

        @Override
        public void login(Activity activity, IDispatcherCb cb, IAccountActionListener accountActionListener) {
            // Only stores the listener; a subclass that overrides login without calling super
            // leaves accountActionListener null.
            this.accountActionListener = accountActionListener;
        }

        /**
         * Takes the user from {"loginInfo":{"uid","token"}}; false when the response has no
         * loginInfo.
         */
        @Override
        public boolean onLoginRsp(String loginRsp) {
            try {
                // Throws JSONException when the text is not a JSON object or loginInfo is missing
                // or not an object, which lands in the catch.
                JSONObject loginInfo = new JSONObject(loginRsp).getJSONObject("loginInfo");
                if (dLUserInfo == null) {
                    dLUserInfo = new DLUserInfo();
                }
                // optString gives "" for a missing key: {"loginInfo":{"token":"t"}} yields uid "",
                // token "t", logged in, and true.
                dLUserInfo.uid = loginInfo.optString("uid");
                dLUserInfo.token = loginInfo.optString("token");
                // The flag stays true for this object; only a call to setIsLogined(false) clears
                // it.
                dLUserInfo.setIsLogined(true);
                return true;
            } catch (JSONException e) {
                LogUtil.e("onLoginRsp: " + e.getMessage());
                // A failed parse leaves any earlier user and login flag as they were.
                return false;
            }
        }

        @Override
        public boolean isLogined() {
            // False until an onLoginRsp has succeeded.
            return dLUserInfo != null && dLUserInfo.isLogined();
        }

        @Override
        public String getToken() {
            return dLUserInfo == null ? null : dLUserInfo.token;
        }

        @Override
        public String getPayToken() {
            // The pay side uses the login token; null before login.
            return getToken();
        }

        @Override
        public String getUid() {
            return dLUserInfo == null ? null : dLUserInfo.uid;
        }

        @Override
        public DLUserInfo getUserInfo() {
            return dLUserInfo;
        }

        /** The last role data that the game uploaded (zoneId, zoneName, ...). */
        @Override
        public JSONObject getCurRoleInfo() {
            // The same object uploadUserData stored, not a copy; null before the first upload.
            return mCurRoleInfo;
        }

        @Override
        public void uploadUserData(Activity activity, JSONObject data) {
            // Replaces the stored role with the object as passed, null included.
            mCurRoleInfo = data;
        }

        @Override
        public void switchAccount(Activity activity, IDispatcherCb cb) {
        }

        @Override
        public boolean isSupportSwitchAccount() {
            // False, in line with switchAccount doing nothing.
            return false;
        }

        @Override
        public void onCreate(Activity activity) {
        }

        @Override
        public void onStart(Activity activity) {
        }

        @Override
        public void onRestart(Activity activity) {
        }

        @Override
        public void onResume(Activity activity, IDispatcherCb cb) {
        }

        @Override
        public void onPause(Activity activity) {
        }

        @Override
        public void onStop(Activity activity) {
        }

        @Override
        public void onDestroy(Activity activity) {
        }

        @Override
        public void onNewIntent(Activity activity, Intent intent) {
        }

        @Override
        public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        }

        @Override
        public void onSaveInstanceState(Activity activity, Bundle outState) {
        }

        /**
         * The wrapper's onActivityResult forwards here; an adapter overrides it to receive
         * activity results.
         */
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        }

        @Override
        public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        }

        @Override
        public void onWindowFocusChanged(Activity activity, boolean hasFocus, IDispatcherCb cb) {
        }

        @Override
        public void handleExtraEvent(Activity activity, String eventType, String[] args) {
        }

        @Override
        public void realName(Activity activity) {
        }

        @Override
        public void realName(Activity activity, IDispatcherCb cb) {
            notSupport(cb, "realName");
        }

        @Override
        public boolean hasCertified() {
            return false;
        }

        /** A channel without a chat check lets the text through. */
        @Override
        public void chatCheck(String content, IDispatcherCb cb) {
            // Answers code 0 with null data, so the text passes; cb must not be null here, since
            // it is called directly.
            cb.onFinished(0, null);
        }

        @Override
        public void openUserCenter(Activity activity, IDispatcherCb cb) {
        }

        @Override
        public void openMiniGame(IDispatcherCb cb) {
            notSupport(cb, "openMiniGame");
        }

        @Override
        public void openMiniGame(Map<String, Object> params, IDispatcherCb cb) {
            notSupport(cb, "openMiniGame");
        }

        @Override
        public void getOAID(Activity activity, IDispatcherCb cb) {
            notSupport(cb, "getOAID");
        }

        @Override
        public void showRewordAd(IDispatcherCb cb) {
            notSupport(cb, "showRewordAd");
        }

        @Override
        public int getUserAge() {
            return 0;
        }

        /**
         * Skips a null cb; otherwise, for what "getOAID", cb gets -1 with {"msg":"getOAID not
         * supported by this channel"}.
         */
        private static void notSupport(IDispatcherCb cb, String what) {
            if (cb == null) {
                return;
            }
            JSONObject data = new JSONObject();
            try {
                data.put("msg", what + " not supported by this channel");
            } catch (JSONException ignored) {
            }
            cb.onFinished(CODE_NOT_SUPPORT, data);
        }
    }
}
