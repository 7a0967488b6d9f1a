package com.evdelix.vivo_sdk_evdelix;

import com.evdelix.channel_base.application.BaseHcApplication;

public class UnionVivoApplicaiton extends BaseHcApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Returning false turns off the base application's Umeng setup for this build.
     */
    @Override
    protected boolean openUmeng() {
        return false;
    }
}
