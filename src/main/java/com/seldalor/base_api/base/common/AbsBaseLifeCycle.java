/*
 * Supplies empty bodies for every IAssembleLifeCycle callback, so a module such as DeviceInfo
 * extends it and overrides only the hooks it reacts to. The callbacks cover activity and
 * application lifecycle, permission and activity results, foreground and background switches,
 * real-name results, login and logout.
 */
package com.seldalor.base_api.base.common;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.seldalor.base_api.bean.SdkUserInfo;

import org.json.JSONObject;

public abstract class AbsBaseLifeCycle implements IAssembleLifeCycle {
    @Override
    public void onCreate(Activity activity) {

    }
    /**
     * Receives the Application rather than an Activity, so an override here has no activity to
     * work with.
     */
    @Override
    public void onApplicationCreate(Application application){

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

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
    public void onRestart(Activity activity) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * The default drops the JSON, so a subclass that reports user data must override this.
     */
    @Override
    public void uploadUserData(JSONObject data) {

    }

    @Override
    public void onAppForeground() {

    }

    @Override
    public void onAppBackground() {

    }

    @Override
    public void onRealNameResult(boolean isSuccess, String detailed) {

    }


    @Override
    public void onLoginRep(SdkUserInfo sdkUserInfo) {

    }

    @Override
    public void onLogout() {

    }
}
