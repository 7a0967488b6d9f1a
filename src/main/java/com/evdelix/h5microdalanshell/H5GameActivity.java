/*
 * Runs an H5 game inside a webview after channel SDK login. onCreate sets up a fullscreen layout
 * with an asset background and a local broadcast receiver, then decides between an X5 and a system
 * webview. That decision comes from local data or a server response. Startup then runs as a chain
 * of callbacks: initSdk, then requestGameUrl, then login, then createWebView, which loads the game
 * URL built from mGameUrl, mSessionId and mUid. Broadcasts can also trigger webview creation, a
 * re-login or hiding the background. Lifecycle, permission, result and intent callbacks are
 * forwarded to ChannelInterface.
 */
package com.evdelix.h5microdalanshell;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evdelix.dl_assembly.ScreenUtils;
import com.evdelix.h5microdalanshell.gamedif.GameDifCreator;
import com.evdelix.h5microdalanshell.gamedif.IGameDifCompatible;
import com.evdelix.h5microdalanshell.utils.AndroidBug5497Workaround;
import com.evdelix.h5microdalanshell.utils.DeviceUtil;
import com.evdelix.h5microdalanshell.utils.HttpHelper;
import com.evdelix.h5microdalanshell.utils.UiUtils;
import com.evdelix.h5microdalanshell.utils.X5Util;
import com.evdelix.h5microdalanshell.webview.IWebView;
import com.evdelix.h5microdalanshell.webview.impl.SystemGameWebview;
import com.evdelix.h5microdalanshell.webview.impl.X5GameWebview;
import com.evdelix.union.dl_base.adapter.ActionListenerAdapter;
import com.evdelix.union.dl_base.channelapi.ChannelInterface;
import com.evdelix.union.dl_base.interfaces.IDispatcherCb;
import com.evdelix.union.dl_common.common.SwitchDomainManager;
import com.evdelix.union.dl_common.network.interfaces.HttpCallback;
import com.evdelix.union.dl_common.utils.LogUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class H5GameActivity extends Activity {
    /**
     * Null until createWebView builds one. It stays null while X5 is forced but not yet
     * initialized, so every lifecycle use checks it first.
     */
    private IWebView mWebView;
    private RelativeLayout mRootView;
    private ImageView mImgBg;
    private Button mBtnLogin;
    private String mSessionId;
    private String mUid;
    /**
     * Set only after the game URL request succeeds. Until then a tap on the login button does
     * nothing.
     */
    private String mGameUrl;
    /**
     * Read by createWebView to choose X5 over the system webview. It is first set from local data,
     * and the server response may replace it.
     */
    private boolean isForceUseX5;
    public IGameDifCompatible iGameDifCompatible;
    private MyBroadcastReceiver broadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        fullScreen();
        // The layout is looked up by name at runtime through findIdByName rather than through a
        // generated R constant.
        setContentView(findIdByName("mic_evdelix_activity_main", "layout"));
        initBuglySdk();
        AndroidBug5497Workaround.assistActivity(this);

        iGameDifCompatible = GameDifCreator.createGameDif(this);
        mImgBg = findViewByName("mir_img_bg");
        mBtnLogin = findViewByName("iv_login");
        mRootView = findViewByName("mir_rl_root_view");

        // The empty-URL check means login can only be retried manually after startup has reached
        // the game URL.
        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mGameUrl)) {
                    login();
                }
            }
        });
        // try-with-resources closes the stream. If the asset is missing, the stack trace is
        // printed and the background stays empty.
        try (InputStream in = getAssets().open("evdelix_chameleon/chameleon_login_bg_0.png")) {
            Drawable drawable = Drawable.createFromStream(in, null);
            mImgBg.setImageDrawable(drawable);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The receiver is registered before the X5 and init flow starts, because
        // LocalBroadcastManager delivers only to receivers that are already registered.
        registerReceiver();
        requestUseX5Mobile();
        setBtLoginImage();
    }

    /**
     * Crash reporting starts only when a non-empty crash_report_id is configured.
     */
    private void initBuglySdk() {
        String crashReportId = com.evdelix.h5microdalanshell.utils.XmlUtil.getStringValue(this, "crash_report_id");
        LogUtil.d("crashReportId==>" + crashReportId);
        if (!TextUtils.isEmpty(crashReportId)) {
            CrashReport.initCrashReport(getApplicationContext(), crashReportId, true);
        }
    }

    private void setBtLoginImage() {
        try (InputStream in = getAssets().open("evdelix_chameleon/chameleon_login_bt_bg.png")) {
            // The image replaces the button's label, so the text is cleared.
            mBtnLogin.setBackground(Drawable.createFromStream(in, null));
            mBtnLogin.setText("");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies fullscreen each time the window regains focus, only on KitKat and later.
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            fullScreen();
        }
    }

    private void fullScreen() {
        adapterCutFullScreen();
    }

    private void adapterCutFullScreen() {
        // A configuration boolean chooses between notch-aware fullscreen and plain fullscreen.
        if (needFullScreenNotch()) {
            ScreenUtils.adapterCutFullScreen(this);
        } else {
            ScreenUtils.fullScreen(getWindow());
        }
    }

    private boolean needFullScreenNotch() {
        return com.evdelix.h5microdalanshell.utils.XmlUtil.getBooleanValue(this, "IS_ADAPTER_FULL_SCREEN");
    }
    private boolean hideLoginLoad() {
        return com.evdelix.h5microdalanshell.utils.XmlUtil.getBooleanValue(this, "HIDE_LOGIN_LOADING");
    }

    /**
     * getIdentifier returns 0 when no resource of that name and type exists in this package.
     */
    private int findIdByName(String name, String classType) {
        return getResources().getIdentifier(name, classType, getPackageName());
    }

    /**
     * The generic cast is unchecked, so a view of the wrong type fails with ClassCastException at
     * the caller's assignment.
     */
    private <T extends View> T findViewByName(String name) {
        return super.findViewById(findIdByName(name, "id"));
    }

    private void registerReceiver() {
        broadcastReceiver = new MyBroadcastReceiver();
        final IntentFilter filter = new IntentFilter();
        filter.addAction("x5_init");
        filter.addAction("logout_action");
        filter.addAction("page_finish");
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, filter);
    }

    /**
     * There are two paths to initSdk. A local force loads X5 and initializes at once. Otherwise
     * the server is asked, and initSdk runs on success and on failure alike, so a failed request
     * keeps the locally decided value.
     */
    private void requestUseX5Mobile() {
        isForceUseX5 = com.evdelix.h5microdalanshell.utils.DeviceUtil.isForceUseX5(null);
        LogUtil.d("isForceUseX5==>" + isForceUseX5);
        if (isForceUseX5) {
            X5Util.loadX5(this);
            initSdk();
            return;
        }
        HttpHelper.requestUseX5Mobile(this, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                isForceUseX5 = DeviceUtil.isForceUseX5(data);
                LogUtil.d("isForceUseX5==>" + isForceUseX5);
                if (isForceUseX5) {
                    X5Util.loadX5(H5GameActivity.this);
                }
                initSdk();
            }

            @Override
            public void onFail(int code, String msg) {
                initSdk();
            }
        });
    }

    private void initSdk() {
        ChannelInterface.onCreate(this);
        // SwitchDomainManager is initialized whatever the result. A responseCode of 0 continues to
        // the game URL request, and any other code ends in the blocking failure dialog.
        ChannelInterface.init(this, true, new IDispatcherCb() {
            @Override
            public void onFinished(int responseCode, JSONObject data) {
                SwitchDomainManager.getInstance().init(H5GameActivity.this);
                LogUtil.d("init：" + responseCode);
                if (responseCode == 0) {
                    LogUtil.d("初始化成功");
                    requestGameUrl();
                } else {
                    LogUtil.d("初始化失败");
                    initFail("");
                }
            }
        });
    }


    private void requestGameUrl() {
        HttpHelper.requestGameUrl(this, new HttpCallback<String>() {
            @Override
            public void onSuccess(String url) {
                // The URL is stored with notch parameters already added, before login and before
                // transferGameUrl appends the session parameters.
                mGameUrl = appendCutScreenParams(url);
                login();
            }

            @Override
            public void onFail(int code, String msg) {
                initFail(msg);
            }
        });
    }

    private void initFail(String msg) {
        // Only the toast carries the message text. The dialog below always shows the fixed failure
        // text.
        Toast.makeText(this, "初始化失败：" + msg, Toast.LENGTH_SHORT).show();
        // The dialog cannot be cancelled, so leaving the game is the only way out.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle("提示")
                .setMessage("初始化失败")
                .setCancelable(false)
                .setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }).create().show();
    }

    private void login() {
        // The progress dialog is skipped when HIDE_LOGIN_LOADING is set. Either way, the login
        // callback hides it.
        if(!hideLoginLoad()){
            com.evdelix.h5microdalanshell.utils.UiUtils.showProgressDialog(this);
        }
        ChannelInterface.login(this, new IDispatcherCb() {
            @Override
            public void onFinished(int responseCode, JSONObject data) {
                com.evdelix.h5microdalanshell.utils.UiUtils.hideProgressDialog();
                if (responseCode == 0) {
                    LogUtil.d("登录成功");
                    // optString returns an empty string for a missing key. createWebView then
                    // stops on the empty value, so no webview appears.
                    String sessionId = data.optString("session_id");
                    String uid = data.optString("uid");
                    mBtnLogin.setVisibility(View.GONE);
                    mUid = uid;
                    mSessionId = sessionId;
                    createWebView();
                } else {
                    LogUtil.d("登录失败");
                    // A failed login brings back the button, which calls login again when tapped.
                    mBtnLogin.setVisibility(View.VISIBLE);
                }
            }
        }, new ActionListenerAdapter() {
            @Override
            public void onAccountLogout() {
                // The channel's logout notice leads to the same re-login path as the logout_action
                // broadcast.
                reLogin();
            }
        });
    }

    public void reLogin() {
        LogUtil.d("H5GameActivity reLogin");
        if (mWebView != null) {
            // The page is blanked and hidden rather than destroyed, so the next successful login
            // reuses this webview through startGameUrl.
            mWebView.requestUrl("about:blank");
            mWebView.getWebView().setVisibility(View.GONE);
        }
        mImgBg.setVisibility(View.VISIBLE);
        mBtnLogin.setVisibility(View.VISIBLE);
        login();
    }

    private void createWebView() {
        // Called after every successful login and on the x5_init broadcast. An existing webview
        // just reloads the game URL with the current session values.
        if(mWebView != null){
            startGameUrl();
            return;
        }
        LogUtil.e("realStartGameUrl mUid：" + mUid);
        LogUtil.e("realStartGameUrl mSessionId：" + (TextUtils.isEmpty(mSessionId) ? "" : "***"));
        // Without a session id or a uid the game URL can't be made, so no webview is built.
        if (TextUtils.isEmpty(mSessionId) || TextUtils.isEmpty(mUid)) {
            return;
        }
        // X5 webview only when forced and already initialized; otherwise wait for the x5_init broadcast
        if (isForceUseX5) {
            // If X5 is forced but not initialized, mWebView stays null and the method returns. The
            // x5_init broadcast calls it again later.
            if (X5Util.isX5Init()) {
                mWebView = new X5GameWebview(this);
            }
        } else {
            mWebView = new SystemGameWebview(this);
        }
        if (mWebView == null) {
            return;
        }
        mRootView.addView(mWebView.getWebView());
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        startGameUrl();
    }

    private void startGameUrl() {
        // Size, visibility and background are reset on each start, because reLogin hides the view.
        mWebView.getWebView().setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        mWebView.getWebView().setVisibility(View.VISIBLE);
        mWebView.getWebView().setBackgroundColor(Color.TRANSPARENT);
        mWebView.requestUrl(transferGameUrl(mGameUrl, mSessionId, mUid));
    }

    private String transferGameUrl(String url, String sessionId, String uid) {
        // Game, channel and session parameters are appended in a fixed order. For example,
        // page.html becomes page.html?game_id=…, and page.html?a=1 becomes
        // page.html?a=1&game_id=…, followed by channel_id, game_name, game_ver, game_channel_id,
        // session_id and uid.
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        sb.append(url.contains("?") ? "&" : "?");
        sb.append("game_id=").append(ChannelInterface.getGameId());
        sb.append("&channel_id=").append(ChannelInterface.getChannelID());
        sb.append("&game_name=").append(ChannelInterface.getGameName());
        sb.append("&game_ver=").append(ChannelInterface.getGameVersion());
        sb.append("&game_channel_id=").append(ChannelInterface.getGameChannelId());
        sb.append("&session_id=").append(sessionId);
        sb.append("&uid=").append(uid);
        String gameUrl = sb.toString();
        // The session id is masked in the log by replacing its exact appended substring. The
        // returned URL keeps the real value.
        LogUtil.d("game_url:" + gameUrl.replace("&session_id=" + sessionId, "&session_id=***"));
        return gameUrl;
    }

    @Override
    public void finish() {
        super.finish();
        // Every exit path that calls finish, including both dialogs, terminates the whole process.
        System.exit(0);
    }

    @Override
    protected void onRestart() {
        LogUtil.d("onRestart");
        super.onRestart();
        ChannelInterface.onRestart(this);
    }

    @Override
    protected void onStart() {
        LogUtil.d("onStart");
        super.onStart();
        ChannelInterface.onStart(this);
    }

    @Override
    protected void onResume() {
        LogUtil.d("mH5GameWebview onResume");
        super.onResume();
        ChannelInterface.onResume(this);
        if (mWebView != null) {
            mWebView.onResume();
            // Resume and pause call the page's kgFocus and kgBlur JavaScript functions, and only
            // once a webview exists.
            mWebView.requestUrl("javascript:kgFocus()");
        }
    }

    @Override
    protected void onPause() {
        LogUtil.d("mH5GameWebview onPause");
        super.onPause();
        ChannelInterface.onPause(this);
        if (mWebView != null) {
            mWebView.onPause();
            mWebView.requestUrl("javascript:kgBlur()");
        }
    }

    @Override
    protected void onStop() {
        LogUtil.d("onStop");
        super.onStop();
        ChannelInterface.onStop(this);
    }

    @Override
    protected void onDestroy() {
        LogUtil.d(" onDestroy");
        // The progress dialog is hidden first and the receiver unregistered, so nothing calls back
        // into the activity during teardown. Then the channel and the webview are destroyed before
        // the process exits.
        UiUtils.hideProgressDialog();
        super.onDestroy();
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        }
        ChannelInterface.onDestroy(this);
        if (mWebView != null) {
            mWebView.onDestroy();
        }
        System.exit(0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtil.d("onNewIntent");
        super.onNewIntent(intent);
        ChannelInterface.onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        ChannelInterface.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        ChannelInterface.exit(this, new IDispatcherCb() {
            @Override
            public void onFinished(int responseCode, JSONObject data) {
                // Only codes 25 and 26 are handled. Any other exit result leaves the game running
                // with no dialog.
                switch (responseCode) {
                    // channel provides its own exit UI
                    case 25:
                        LogUtil.d("channel has exit ui");
                        // The default of 33 means a missing content key keeps the game open. For
                        // example, content 33 or absent does nothing, while content 34 finishes.
                        if (data.optInt("content", 33) != 33) {
                            finish();
                        }
                        break;
                    // channel has no exit UI, show our own
                    case 26:
                        LogUtil.d("channel has not exit ui");
                        showExitDialog();
                        break;
                }
            }
        });
    }

    private void showExitDialog() {
        // The positive button only closes the dialog. The negative button finishes, which ends the
        // process.
        AlertDialog.Builder oBuilder = new AlertDialog.Builder(this);
        oBuilder.setPositiveButton("继续游戏", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setNegativeButton("退出游戏", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        }).setMessage("确定要退出游戏吗?");
        oBuilder.create().show();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ChannelInterface.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    private String appendCutScreenParams(String url) {
        // Without the notch configuration, the URL is returned unchanged. Otherwise the
        // game-specific compatibility object rewrites it.
        if (!needFullScreenNotch()) {
            return url;
        }
        return iGameDifCompatible.transferGameUrl(this, url);
    }

    private class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // An intent without an action is ignored.
            if (action == null) {
                return;
            }
            LogUtil.d("onReceive==>" + action);
            switch (action) {
                case "x5_init":
                    // If the webview already exists, this reloads the game URL instead of adding a
                    // second view.
                    createWebView();
                    break;
                case "logout_action":
                    reLogin();
                    break;
                case "page_finish":
                    // The background image stays visible until the page reports that it has
                    // finished.
                    mImgBg.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }
}
