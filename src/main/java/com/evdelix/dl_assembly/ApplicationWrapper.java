/*
 * Connects an Android Application's lifecycle to the channel layer. attachBaseContext sets logging
 * from the debug flag, initializes the SDK managers, loads the channel implementation and reports
 * its event. The two onCreate methods only report events.
 */
package com.evdelix.dl_assembly;

import android.app.Application;
import android.content.Context;

import com.evdelix.union.dl_base.channelapi.ChannelInterface;
import com.evdelix.union.dl_common.common.UnionSDKManager;
import com.evdelix.union.dl_common.common.UnionSdkInfo;
import com.evdelix.union.dl_common.utils.LogUtil;

public class ApplicationWrapper {
    private Application mApp;

    public ApplicationWrapper(Application app) {
        mApp = app;
    }

    public void attachBaseContext(Context context) {
        // This runs before the debug flag is read, so whether it appears depends on LogUtil's
        // prior state.
        LogUtil.d("Application init, attachBaseContext");
        if (UnionSdkInfo.isDebugEnable(mApp)) {
            LogUtil.enableLog();
        } else {
            LogUtil.disableLog();
        }
        UnionSDKManager.init(mApp);
        UnionSdkInfo.getInstance().initSdk(mApp);
        ChannelInterface.loadChannelImp();
        // 3: attachBaseContext event
        ChannelInterface.onApplicationEvent(3, mApp, context);
    }

    public void onCreateBefore() {
        // 1: before onCreate event
        ChannelInterface.onApplicationEvent(1, mApp);
    }

    public void onCreate() {
        // 2: onCreate event
        ChannelInterface.onApplicationEvent(2, mApp);
    }
}
