/*
 * Lets a component follow both Activity-level and app-level events. Activity lifecycle methods
 * take the Activity, while permission and activity results arrive as bare arguments without it.
 * Beyond the lifecycle, it also carries account events, the real-name outcome, role data uploads
 * and foreground/background switches.
 */
package com.seldalor.base_api.base.common;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.seldalor.base_api.bean.SdkUserInfo;

import org.json.JSONObject;

/**
 * The lifecycle that AssembleEnter hands to every registered component.
 */
public interface IAssembleLifeCycle {

    void onCreate(Activity activity);

    /**
     * The only method that receives the Application instead of an Activity.
     */
    void onApplicationCreate(Application application);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onRestart(Activity activity);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void uploadUserData(JSONObject data);

    void onAppForeground();

    void onAppBackground();

    void onRealNameResult(boolean isSuccess, String detailed);

    void onLoginRep(SdkUserInfo sdkUserInfo);

    void onLogout();
}
