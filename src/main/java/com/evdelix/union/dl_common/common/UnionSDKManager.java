package com.evdelix.union.dl_common.common;

import android.app.Application;

import com.evdelix.union.dl_common.domain_config.DomainConfigUtil;

/**
 * Process start of the union layer (from Application.attachBaseContext).
 */
public class UnionSDKManager {

    public static void init(Application application) {
        // This must run before UnionUrl loads, because its URLs are fixed once, at class load.
        DomainConfigUtil.getInstance().init(application);
    }
}
