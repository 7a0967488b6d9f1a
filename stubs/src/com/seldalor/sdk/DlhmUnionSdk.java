// Stand-in for the maker's union SDK (com.seldalor.sdk.DlhmUnionSdk), written for this project.
// A plain sign-in and billing service that lets the template channel adapter run: every answer
// goes to the UnionSdkCallback on the main thread. Init and login succeed, pay answers UNPAID,
// the player is real-named and adult, the mini-game call answers 0, unless a test's own call
// (setInitResult, setLoginResult, setPayResult, setRealName, setMiniGameCode) sets otherwise.
// exit() asks in a dialog; only "退出" reports onExitGame. Calls are recorded in getCalls().
package com.seldalor.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.seldalor.sdk.api.UnionLoginResponse;
import com.seldalor.sdk.api.UnionPayInfo;
import com.seldalor.sdk.api.UnionSdkCallback;
import com.seldalor.sdk.api.UnionUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DlhmUnionSdk {

    private static final DlhmUnionSdk INSTANCE = new DlhmUnionSdk();

    public static DlhmUnionSdk getInstance() {
        return INSTANCE;
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<String> calls = new ArrayList<>();
    private Activity activity;
    private UnionSdkCallback callback;
    private int logins;
    private UnionUserInfo userInfo;
    private UnionPayInfo lastPayInfo;
    private final List<JSONObject> userData = new ArrayList<>();

    private boolean initOk = true;
    private boolean loginOk = true;
    private boolean paid = false;
    private boolean realName = true;
    private int age = 18;
    private int miniGameCode = 0;

    // ---- the SDK's members, as the game calls them ----

    public void onCreate(Activity activity) {
        this.activity = activity;
        calls.add("onCreate");
    }

    public void init(UnionSdkCallback callback) {
        this.callback = callback;
        calls.add("init");
        final boolean ok = initOk;
        main.post(() -> callback.onInitResult(ok, ok ? "init success" : "init failed"));
    }

    public void login() {
        calls.add("login");
        final boolean ok = loginOk;
        final String packageName = activity == null ? "game" : activity.getPackageName();
        final String unionUserId = "u" + Integer.toHexString(packageName.hashCode());
        final String code = "code-" + unionUserId + "-" + (++logins);
        main.post(() -> callback.onLoginResult(ok, ok ? "login success" : "login cancelled",
                ok ? new UnionLoginResponse(code, unionUserId) : null));
    }

    public void onLoginResponse(UnionUserInfo userInfo) {
        calls.add("onLoginResponse");
        this.userInfo = userInfo;
    }

    public void logout() {
        calls.add("logout");
        userInfo = null;
        main.post(() -> callback.onLogoutResult());
    }

    public void pay(UnionPayInfo payInfo) {
        calls.add("pay");
        lastPayInfo = payInfo;
        final boolean ok = paid;
        main.post(() -> callback.onPayResult(ok, ok ? "paid" : "unpaid"));
    }

    public void exit() {
        calls.add("exit");
        main.post(() -> new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏吗？")
                .setPositiveButton("退出", (DialogInterface dialog, int which) -> callback.onExitGame())
                .setNegativeButton("取消", null)
                .show());
    }

    public void uploadUserData(JSONObject data) {
        calls.add("uploadUserData");
        userData.add(data);
    }

    public void openRealName() {
        calls.add("openRealName");
        final boolean ok = realName;
        final String info;
        try {
            info = new JSONObject().put("age", age).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        main.post(() -> callback.onRealNameResult(ok, info));
    }

    public void handleExtraEvent(Activity activity, String name, String[] values) {
        calls.add("handleExtraEvent:" + name + (values == null ? "" : Arrays.toString(values)));
        if ("openMiniGame".equals(name)) {
            final int code = miniGameCode;
            main.post(() -> callback.onOpenMiniGameResult(code));
        }
    }

    public void onResume() { calls.add("onResume"); }

    public void onPause() { calls.add("onPause"); }

    public void onStart() { calls.add("onStart"); }

    public void onStop() { calls.add("onStop"); }

    public void onRestart() { calls.add("onRestart"); }

    public void onDestroy() { calls.add("onDestroy"); }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        calls.add("onActivityResult:" + requestCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        calls.add("onRequestPermissionsResult:" + requestCode);
    }

    // ---- for tests ----

    /** Back to the defaults: init and login succeed, pay unpaid, real-named adult, mini game 0. */
    public void reset() {
        initOk = true;
        loginOk = true;
        paid = false;
        realName = true;
        age = 18;
        miniGameCode = 0;
        calls.clear();
        userData.clear();
        userInfo = null;
        lastPayInfo = null;
    }

    public void setInitResult(boolean ok) { initOk = ok; }

    public void setLoginResult(boolean ok) { loginOk = ok; }

    public void setPayResult(boolean paid) { this.paid = paid; }

    public void setRealName(boolean realName, int age) {
        this.realName = realName;
        this.age = age;
    }

    public void setMiniGameCode(int code) { miniGameCode = code; }

    public List<String> getCalls() { return calls; }

    public UnionUserInfo getUserInfo() { return userInfo; }

    public UnionPayInfo getLastPayInfo() { return lastPayInfo; }

    public List<JSONObject> getUserData() { return userData; }
}
