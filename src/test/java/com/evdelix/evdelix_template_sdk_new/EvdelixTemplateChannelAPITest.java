/*
 * Drives EvdelixTemplateChannelAPI, wrapped in SingleSDKChannelAPI, against DlhmUnionSdk. The
 * tests script the SDK's answers (init, login, pay, real name, mini game) and read back its
 * recorded calls, pay info and user data. Each callback made by cb appends "name:code" plus the
 * data's text to results. last() idles the main looper before reading the newest entry, so
 * callbacks posted there arrive first. setUp resets the SDK and initialises the user API before
 * every test, so each test starts after a successful init.
 */
package com.evdelix.evdelix_template_sdk_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.evdelix.union.dl_base.channelapi.ChannelAPI;
import com.evdelix.union.dl_base.channelapi.SingleSDKChannelAPI;
import com.evdelix.union.dl_base.interfaces.IDispatcherCb;
import com.evdelix.union.dl_base.interfaces.IUserAPI;
import com.evdelix.union.dl_common.utils.PreferenceUtil;
import com.seldalor.sdk.DlhmUnionSdk;
import com.seldalor.sdk.api.UnionPayInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The template adapter as Instantializer joins it for a flavour other than evdelix_vivo. */
@RunWith(RobolectricTestRunner.class)
public class EvdelixTemplateChannelAPITest {

    /**
     * One process-wide SDK instance, hence the reset before every test.
     */
    private final DlhmUnionSdk sdk = DlhmUnionSdk.getInstance();
    private Activity activity;
    private ChannelAPI channel;
    private IUserAPI user;
    private final List<String> results = new ArrayList<>();

    private IDispatcherCb cb(String name) {
        // Null data adds nothing, giving e.g. "login:4"; JSON data follows the code directly, as
        // in "realName:0{"AGE":18}".
        return (code, data) -> results.add(name + ":" + code + (data == null ? "" : data.toString()));
    }

    private String last() {
        shadowOf(Looper.getMainLooper()).idle();
        // Gives null when no callback has fired yet.
        return results.isEmpty() ? null : results.get(results.size() - 1);
    }

    @Before
    public void setUp() {
        // Clears state the shared SDK kept from the previous test.
        sdk.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        channel = new SingleSDKChannelAPI(new EvdelixTemplateChannelAPI());
        user = channel.getUserAPI();
        user.init(activity, true, cb("init"));
    }

    @Test
    public void initAnswersZeroAndClearsPermissionRequest() {
        assertEquals("init:0", last());
        // A successful init stores false under permission_can_request; the read's default of true
        // means an absent key would fail this assertion.
        assertFalse(PreferenceUtil.getBoolean(activity, "permission_can_request", true));
    }

    @Test
    public void initFailureAnswersEight() {
        sdk.setInitResult(false);
        // A second init on the same API, now with the SDK failing, answers code 8.
        user.init(activity, true, cb("init"));
        assertEquals("init:8", last());
    }

    @Test
    public void loginAnswersSessionAndUid() throws Exception {
        user.login(activity, cb("login"), () -> results.add("accountLogout"));
        String result = last();
        assertTrue(result, result.startsWith("login:0"));
        // The text after "login:0" is the JSON data that cb appended.
        JSONObject json = new JSONObject(result.substring("login:0".length()));
        assertTrue(json.getString("session_id").startsWith("code-"));
        assertEquals(user.getUserInfo().uid, json.getString("uid"));
    }

    @Test
    public void loginFailureAnswersFour() {
        sdk.setLoginResult(false);
        user.login(activity, cb("login"), () -> { });
        assertEquals("login:4", last());
    }

    @Test
    public void loginResponseGoesToTheSdk() {
        // Gives true, and the uid and token from loginInfo become the SDK user's id and access
        // token.
        assertTrue(user.onLoginRsp("{\"loginInfo\":{\"uid\":\"u42\",\"token\":\"t-9\"}}"));
        assertEquals("u42", sdk.getUserInfo().getUnion_user_id());
        assertEquals("t-9", sdk.getUserInfo().getAccess_token());
    }

    @Test
    public void payIsUnpaidUnlessTheSdkPays() {
        user.onLoginRsp("{\"loginInfo\":{\"uid\":\"u42\",\"token\":\"t-9\"}}");
        channel.getPayAPI().buy(activity, "order-1", "r1", "role", "10", "s1", "server", "gem", "p1", "60 gems",
                60, 600, "http://cb", "client", "extra", cb("pay"));
        // Code 11 is the answer while the SDK does not report payment; the pay info still reaches
        // the SDK with the login token and the order number.
        assertEquals("pay:11", last());
        UnionPayInfo info = sdk.getLastPayInfo();
        assertEquals(10, info.getRate());
        assertEquals("t-9", info.getAccess_token());
        assertEquals("order-1", info.getOut_trade_no());

        // With payment scripted to succeed, the same call answers 0.
        sdk.setPayResult(true);
        channel.getPayAPI().buy(activity, "order-2", "r1", "role", "10", "s1", "server", "gem", "p1", "60 gems",
                60, 600, "http://cb", "client", "extra", cb("pay"));
        assertEquals("pay:0", last());
    }

    @Test
    public void logoutAnswers22ThenSdkLogoutGoesToTheListener() {
        user.login(activity, cb("login"), () -> results.add("accountLogout"));
        user.logout(activity, cb("logout"));
        // The adapter's own logout only answers 22; the sign-out done in the SDK is what reaches
        // the listener given to login.
        assertEquals("logout:22", last());
        sdk.logout(); // the player signs out in the SDK's own screen
        assertEquals("accountLogout", last());
    }

    @Test
    public void exitAsksInTheSdk() {
        channel.exit(activity, cb("exit"));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The negative button declines the exit, so the activity keeps running.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void onlyRoleActionsAreUploaded() throws Exception {
        // Actions 1 to 6 are each sent with their own zone; only 1, 2, 3 and 5 reach the SDK, yet
        // the last one, 6, still becomes the current role info.
        for (int action : new int[]{1, 2, 3, 4, 5, 6}) {
            user.uploadUserData(activity, new JSONObject().put("action", action).put("zoneId", "z" + action));
        }
        List<Integer> uploaded = new ArrayList<>();
        for (JSONObject data : sdk.getUserData()) uploaded.add(data.getInt("action"));
        assertEquals(Arrays.asList(1, 2, 3, 5), uploaded);
        assertEquals("z6", user.getCurRoleInfo().getString("zoneId"));
    }

    @Test
    public void realNameReportsAge() {
        user.realName(activity, cb("realName"));
        // By default the SDK answers an adult of 18 with code 0; a user not real-named at age 12
        // answers code 4, and the adapter keeps that age.
        assertEquals("realName:0{\"AGE\":18}", last());
        sdk.setRealName(false, 12);
        user.realName(activity, cb("realName"));
        assertEquals("realName:4{\"AGE\":12}", last());
        assertEquals(12, user.getUserAge());
    }

    @Test
    public void miniGamePassesTheLevel() {
        sdk.setMiniGameCode(3);
        user.openMiniGame(Collections.singletonMap("level", "7"), cb("mini"));
        assertEquals("mini:3", last());
        assertTrue(sdk.getCalls().contains("handleExtraEvent:openMiniGame[7]"));
        // Without parameters the level is passed as -1.
        user.openMiniGame(null, cb("mini"));
        assertTrue(sdk.getCalls().contains("handleExtraEvent:openMiniGame[-1]"));
    }

    @Test
    public void lifecycleIsForwarded() {
        // Drops the calls made during setUp's init, so only the forwarded lifecycle calls are
        // compared.
        sdk.getCalls().clear();
        user.onStart(activity);
        user.onResume(activity, null);
        user.onPause(activity);
        user.onStop(activity);
        user.onRestart(activity);
        channel.onActivityResult(activity, 7, Activity.RESULT_OK, new Intent());
        user.onRequestPermissionsResult(activity, 9, new String[0], new int[0]);
        user.onDestroy(activity);
        assertEquals(Arrays.asList("onStart", "onResume", "onPause", "onStop", "onRestart",
                "onActivityResult:7", "onRequestPermissionsResult:9", "onDestroy"), sdk.getCalls());
        // None of the forwarded calls may open a dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
