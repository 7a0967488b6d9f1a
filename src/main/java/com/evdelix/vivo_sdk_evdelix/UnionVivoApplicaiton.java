/*
 * Application class that brackets the base application's lifecycle with a wrapper: the wrapper
 * attaches after the base, and its onCreateBefore and onCreate run around super.onCreate. It also
 * overrides the openUmeng hook to return false.
 */
package com.evdelix.vivo_sdk_evdelix;

import android.content.Context;

import com.evdelix.channel_base.application.BaseHcApplication;
import com.evdelix.dl_assembly.ApplicationWrapper;

public class UnionVivoApplicaiton extends BaseHcApplication {
    private final ApplicationWrapper mWrapper = new ApplicationWrapper(this);

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        mWrapper.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        mWrapper.onCreateBefore();
        super.onCreate();
        mWrapper.onCreate();
    }

    @Override
    protected boolean openUmeng() {
        return false;
    }
}
