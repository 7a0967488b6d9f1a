/*
 * Keeps one process-wide WebSocket session alive. Over it, the code fetches a session AES key,
 * binds the logged-in user, sends encrypted heartbeats, flushes stored role events, and hands
 * decrypted server pushes to registered listeners. Calls must come in order: registerAssemble sets
 * the host and the role-event store, then connect opens the socket. onConnected requests the key,
 * a server.get_key reply decrypts it and sends the bind, and a server.bind reply starts the
 * heartbeat loop and possibly a timed role-report loop. Role events from uploadRoleInfo are always
 * written to the store first and are sent at once only when connected with a key; report_role
 * replies mark the listed uuids as sent. Timers and reconnect retries run as Runnables on one
 * main-looper Handler, whose queue disConnect clears.
 */
package com.seldalor.socket_unit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.seldalor.base_api.bean.SdkRoleInfo;
import com.seldalor.base_api.bean.SdkUserInfo;
import com.seldalor.base_api.netmonitor.INetMonitor;
import com.seldalor.base_api.statistic.IStatisticProvider;
import com.seldalor.base_api.statistic.StatisticEvent;
import com.seldalor.common_utils.EncryptUtil;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.ThreadUtil;
import com.seldalor.common_utils.TimeUtil;
import com.seldalor.dlhm_base.AssembleEnter;
import com.seldalor.dlhm_base.BaseSdkInfo;
import com.seldalor.http_common.BHttpUtil;
import com.seldalor.socket.WebSocketWrapper;
import com.seldalor.socket_unit.interfaces.ISocketListener;
import com.seldalor.socket_unit.interfaces.ISocketProvider;
import com.seldalor.socket_unit.internal.ExtendRoleInfo;
import com.seldalor.socket_unit.internal.RoleEventDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocketManager implements WebSocketWrapper.SocketWrapperListener, ISocketProvider {
    /**
     * Secret used both to decrypt the server's session key in parserEvent and to salt the md5
     * signature in getAesKey.
     */
    private static final String SOCKET_SIGN = "YOUR_SOCKET_SIGN";
    /**
     * Gap between heartbeats once bound; responseMonitor also uses it as its wait for a report
     * reply.
     */
    private static final int HEARTBEAT_TIME = 60 * 1000;
    /**
     * Delay before each automatic role-report batch.
     */
    private static final int REPORT_ROLE_TIME = 20 * 1000;
    /**
     * Eager singleton; its Handler is bound to the main looper, so every timer below runs on the
     * main thread whichever thread posts it.
     */
    private static final SocketManager INSTANCE = new SocketManager();

    private WebSocketWrapper mWebSocket;
    private SdkUserInfo mSdkUserInfo;
    private List<ISocketListener> mListener;
    /**
     * Session key from the server.get_key reply, decrypted with SOCKET_SIGN; empty until then, and
     * every encrypted send depends on it.
     */
    private String aesKey;
    private Handler mHandler;
    /**
     * Action of the last accepted role upload; autoReportRoleInfo starts its loop only when this
     * is 1.
     */
    private int mUploadAction;
    /**
     * Created in registerAssemble, which must therefore run before any role upload or report.
     */
    private RoleEventDao mRoleEventDao;
    /**
     * Static host set by registerAssemble; connect refuses to run while it is empty.
     */
    private static String SOCKET_HOST;

    /**
     * When false, retryConnect gives up instead of scheduling a reconnect.
     */
    private boolean isForegound = true;

    private SocketManager() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    /* 外部设置HOST的模式 */
    private void init() {
        // The first call creates the wrapper with this class as its listener; later calls reuse it
        // and only point it at the current host.
        if (mWebSocket == null) {
            mWebSocket = new WebSocketWrapper(SOCKET_HOST, this, false);
        } else {
            mWebSocket.setRemoteHost(SOCKET_HOST);
        }
    }

    @Override
    public void addListener(ISocketListener listener) {
        if (mListener == null) {
            mListener = new ArrayList<>();
        }
        // Duplicate registrations are ignored, so each listener gets one callback per push.
        if (!mListener.contains(listener)) {
            mListener.add(listener);
        }
    }

    @Override
    public void removeListener(ISocketListener listener) {
        if (listener != null && mListener != null) {
            mListener.remove(listener);
        }
    }

    @Override
    public void connect() {
        if (TextUtils.isEmpty(SOCKET_HOST)) {
            HmLogUtils.e("call bindUserAndHost before");
            return;
        }
        // Already connected: returns without a second handshake.
        if (mWebSocket != null && mWebSocket.isConnected()) {
            return;
        }
        init();
        // reConnect also serves as the first open.
        mWebSocket.reConnect();
    }

    @Override
    public void disConnect() {
        if (mWebSocket != null) {
            mWebSocket.disConnect();
        }
        // Drops every pending heartbeat, reconnect and report Runnable posted on the Handler.
        mHandler.removeCallbacksAndMessages(null);
    }

    public static SocketManager getInstance() {
        return INSTANCE;
    }


    /**
     * 外界调起，其他角色报送接口
     */
    @Override
    public void uploadRoleInfo(JSONObject info) {
        SdkRoleInfo sdkRoleInfo = SdkRoleInfo.build(info);
        // Only actions 1, 2, 3 and 5 pass; for example action 4 is logged and dropped before any
        // role info is stored.
        if (sdkRoleInfo.getAction() != 2
                && sdkRoleInfo.getAction() != 1
                && sdkRoleInfo.getAction() != 3
                && sdkRoleInfo.getAction() != 5) {
            HmLogUtils.d("uploadRoleInfo is other action");
            return;
        }
        // The private overload reads the role back from BaseSdkInfo, so this store must happen
        // before it runs.
        BaseSdkInfo.getInstance().appendRoleInfo(sdkRoleInfo);
        mUploadAction = sdkRoleInfo.getAction();
        String event;
        switch (sdkRoleInfo.getAction()) {
            case 1:
                event = "enter_server";
                break;
            case 2:
                event = "create_role";
                break;
            case 3:
                event = "upload_role";
                break;
            case 5:
                event = "change_role_name";
                break;
            default:
                event = "";
                break;
        }
        uploadRoleInfo(event);
    }

    private void uploadRoleInfo(String event) {
        // Refreshes the cached user on each upload; with no login nothing is stored.
        mSdkUserInfo = BaseSdkInfo.getInstance().getSdkUserInfo();
        if (mSdkUserInfo == null) {
            HmLogUtils.e("没有登录，不要上报角色");
            return;
        }
        SdkRoleInfo sdkRoleInfo = BaseSdkInfo.getInstance().getSdkRoleInfo();
        ExtendRoleInfo roleExtend = ExtendRoleInfo.build(sdkRoleInfo);
        // This uuid is the acknowledgement key: report_role replies list these uuids, and
        // markEvent flags them as sent.
        roleExtend.setUuid(String.valueOf(getMessageId()));
        roleExtend.setEvent(event);
        // Client timestamp in seconds, not milliseconds.
        roleExtend.setClient_ts(String.valueOf(System.currentTimeMillis() / 1000));
        roleExtend.setClient_time_zone(TimeUtil.getCurrentTimeZone());
        roleExtend.setUid(mSdkUserInfo.getUnion_user_id());

        // Persisted before any send so later report batches can still pick the event up if the
        // socket is down now.
        mRoleEventDao.add(roleExtend);

        // Sends at once only with a key, since report payloads are encrypted with aesKey.
        if (mWebSocket != null && mWebSocket.isConnected() && !TextUtils.isEmpty(aesKey)) {
            reportRoleInfo();
        }
    }

    private long getMessageId() {
        // Appends two digits from 10 to 99 to the millisecond time, e.g. 1000 ms with ran 42 gives
        // 1000 * 100 + 42 = 100042.
        int ran = new Random().nextInt(90) + 10;
        return System.currentTimeMillis() * 100L + ran;
    }

    /**
     * Envelope is {data, cmd, ext}; data is a JSON object or hex cipher text, and mWebSocket must
     * already exist.
     */
    private void send(String cmd, Object data, Object ext) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("data", data);
            jsonObject.put("cmd", cmd);
            jsonObject.put("ext", ext);
            mWebSocket.send(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onConnected() {
        HmLogUtils.d("socket连接成功");
        // Each new connection starts with the key request; bind and heartbeat follow from the
        // replies.
        getAesKey();
    }

    @Override
    public void onConnectFailed(Throwable ex) {
        HmLogUtils.d("socket连接失败：" + ex.toString());
        // Failed connects and drops both go through the same delayed retry.
        retryConnect();
    }

    @Override
    public void onDisconnect() {
        HmLogUtils.d("socket断开成功");
        retryConnect();
    }

    @Override
    public void onMessage(String text) {
        HmLogUtils.d("socket onMessage：" + text);
        parserMessage(text);
    }

    @Override
    public void onMessage(byte[] bytes) {
        // Binary frames are only logged, never parsed.
        HmLogUtils.e("socket收到消息2：" + new String(bytes));
    }

    @Override
    public void onSendData(byte[] data, boolean isSuccess, String message) {

    }

    /**
     * Posted by retryConnect; it checks the state again when it fires, since a connect may have
     * succeeded in the meantime.
     */
    private final Runnable reConnectRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mWebSocket.isConnected()) {
                mWebSocket.reConnect();
            }
        }
    };

    /**
     * Posted 2 s after a handle_forbidden push; it then sleeps 4 s on the Handler's thread and
     * re-posts itself every second until disConnect clears the queue.
     */
    private final Runnable sleepRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                Thread.sleep(4000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mHandler.postDelayed(this, 1000);
        }
    };
    /**
     * Re-arms itself every HEARTBEAT_TIME while connected and stops when it finds the socket down;
     * removeCallbacks first keeps a single chain even when server.bind posts it again.
     */
    private final Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            if (mWebSocket.isConnected()) {
                sendHeartbeatPackage();
                mHandler.removeCallbacks(this);
                mHandler.postDelayed(this, HEARTBEAT_TIME);
            }
        }
    };

    private void retryConnect() {
        if (!isForegound) {
            HmLogUtils.w("app is background not reconnect");
            return;
        }
        mSdkUserInfo = BaseSdkInfo.getInstance().getSdkUserInfo();
        if (mSdkUserInfo == null) {
            HmLogUtils.e("current no login and not retry Connect");
            return;
        }
        // Removing first keeps one pending retry, e.g. a failure and a disconnect in quick
        // succession still give a single reconnect 5 s after the later one.
        mHandler.removeCallbacks(reConnectRunnable);
        mHandler.postDelayed(reConnectRunnable, 5 * 1000);
    }

    private void parserMessage(String message) {
        try {
            final JSONObject jsonObject = new JSONObject(message);
            // A missing code reads as 0, so only an explicit nonzero code counts as an error.
            int code = jsonObject.optInt("code");
            if (code != 0) {
                HmLogUtils.e(jsonObject.optString("msg"));
                return;
            }
            ThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    parserEvent(jsonObject);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            HmLogUtils.e("socket解析数据错误");
        }
    }

    private void parserEvent(JSONObject data) {
        JSONObject extObj = data.optJSONObject("ext");
        if (extObj == null) {
            return;
        }
        // Replies are told apart by ext.event, not by the top-level cmd.
        String event = extObj.optString("event");
        switch (event) {
            case "server.get_key":
                JSONObject dataObj = data.optJSONObject("data");
                if (dataObj != null && !TextUtils.isEmpty(dataObj.optString("key"))) {
                    // Even when decryption yields an empty key, the failure is logged and
                    // reported, and the bind is still sent.
                    aesKey = aesDecrypt(dataObj.optString("key"), SOCKET_SIGN);
                    if (TextUtils.isEmpty(aesKey)) {
                        HmLogUtils.e("socket key 解密失败了！！！！！");
                        IStatisticProvider statisticProvider = (IStatisticProvider) AssembleEnter.share().getSystemServiceName("statistic_assemble");
                        if (statisticProvider != null) {
                            statisticProvider.addEvent(new StatisticEvent("Socket_Key_Decrypt_Fail", null, true));
                        }
                    }
                    HmLogUtils.d("socket k received");
                    bindUser();
                } else {
                    // A reply without a key triggers another key request.
                    getAesKey();
                }
                break;
            case "server.bind":
                /* 绑定成功后启动 heart */
                HmLogUtils.d("socket bind suc");
                // Heartbeat starts only after a bind, because it carries the user and is encrypted
                // with the key.
                mHandler.post(heartBeatRunnable);
                autoReportRoleInfo();
                break;
            case "report_user":
                break;
            case "report_role":
                // Acknowledged uuids arrive in ext, not in data.
                JSONArray uuids = extObj.optJSONArray("uuid");
                if (uuids == null || uuids.length() == 0) {
                    return;
                }
                /* 推送成功后，标记成功 */
                for (int i = 0, size = uuids.length(); i < size; i++) {
                    String uuid = uuids.optString(i);
                    mRoleEventDao.markEvent(uuid, true);
                }
                // Each acknowledgement checks again whether more unsent records need a batch.
                autoReportRoleInfo();
                break;
            case "server_push":
                String dataStr = data.optString("data");
                if (TextUtils.isEmpty(dataStr)) {
                    HmLogUtils.e("data为空：" + data);
                    return;
                }

                // Pushes arrive as hex cipher text under the session key.
                String raw = aesDecrypt(dataStr, aesKey);
                if (TextUtils.isEmpty(raw)) {
                    HmLogUtils.e("data解密失败：" + data);
                    return;
                }
                HmLogUtils.e("data解密成功：" + raw);

                try {
                    JSONObject responseObj = new JSONObject(raw);
                    String cmd = responseObj.optString("cmd");
                    // handle_forbidden never reaches listeners; every other cmd is passed on in
                    // full.
                    if (TextUtils.equals(cmd, "handle_forbidden")) {
                        mHandler.postDelayed(sleepRunnable, 2 * 1000);
                    } else {
                        callListener(responseObj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * 如果存在没有报送成功的数据，就进行报送
     */
    private void autoReportRoleInfo() {
        // Starts the loop only after an enter-server (action 1) upload and only while unsent
        // records exist; the first batch goes out REPORT_ROLE_TIME later.
        if (mUploadAction == 1 && checkStartTimerForReportRole()) {
            HmLogUtils.i("There are multiple pieces of unreported roleInfo in the database，start auto report roleInfo");
            mHandler.postDelayed(mAutoReportRoleInfoRunnable, REPORT_ROLE_TIME);
        }
    }

    private void callListener(JSONObject data) {
        if (mListener == null || mListener.size() == 0) {
            return;
        }
        // Listeners are called in registration order.
        for (ISocketListener listener : mListener) {
            listener.onEventMessage(data);
        }
    }

    private void getAesKey() {
        try {
            String time = String.valueOf(System.currentTimeMillis() / 1000);
            // Signature is md5 of "time=" + seconds + SOCKET_SIGN, e.g. "time=1700000000" followed
            // by the secret; the same seconds are sent as time.
            String sign = EncryptUtil.md5("time=" + time + SOCKET_SIGN);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("time", time);
            jsonObject.put("sign", sign);
            send(SOCKET_CMD.CMD_GET_KEY, jsonObject, null);
        } catch (JSONException e) {
            HmLogUtils.e("获取aes key失败");
            e.printStackTrace();
        }
    }

    /**
     * Does nothing; only the two-argument form sets the host and the store.
     */
    @Deprecated
    public void registerAssemble(String host) {

    }

    @Override
    public void registerAssemble(Context context, String host) {
        // Must run before connect, which checks this host.
        SOCKET_HOST = host;
        mRoleEventDao = new RoleEventDao(context);
    }

    /**
     * 绑定用户
     */
    private void bindUser() {
        mSdkUserInfo = BaseSdkInfo.getInstance().getSdkUserInfo();
        if (mSdkUserInfo == null) {
            HmLogUtils.e("not bind user mSdkUserInfo == null");
            return;
        }

        Map<String, Object> user = new HashMap<>();
        user.put("user_id", mSdkUserInfo.getUnion_user_id());
        user.put("plat_user_id", mSdkUserInfo.getPlatform_user_id());
        user.put("game_info", BHttpUtil.appendParams(null, true, true));

        JSONObject jsonObject = new JSONObject(user);
        HmLogUtils.d("socket send：" + jsonObject.toString());
        // Sent as hex AES under the session key, so it needs the key from server.get_key.
        send(SOCKET_CMD.CMD_BIND_USER, aesEncrypt(jsonObject.toString(), aesKey), null);
    }

    /**
     * 上报数据库中尚未上报成功的角色事件（每次最多10条）
     */
    private void reportRoleInfo() {
        // mSdkUserInfo must already be set by an upload, bind or retry, and the store must hold
        // this user's events.
        String union_user_id = mSdkUserInfo.getUnion_user_id();
        ArrayList<Map> recordsList = mRoleEventDao.list10Records(union_user_id);
        if (recordsList.isEmpty()) {
            return;
        }

        Map<String, Object> data = new HashMap<>();
        data.put("role_events", recordsList);

        Map<String, Object> user = new HashMap<>();
        user.put("user_id", union_user_id);
        user.put("user_name", mSdkUserInfo.getUnion_user_account());

        Map<String, Object> params = BHttpUtil.appendParams(data, false, true);
        // The user block sits next to role_events in the common parameter map.
        params.put("user", user);

        JSONObject jsonObject = new JSONObject(params);
        HmLogUtils.i("reportRoleInfo: " + jsonObject.toString());

        send(SOCKET_CMD.CMD_REPORT_ROLE, aesEncrypt(jsonObject.toString(), aesKey), null);
        // Set after each batch; responseRunnable clears it.
        mReportUsing = true;
    }

    private boolean checkStartTimerForReportRole() {
        if (mSdkUserInfo == null) {
            HmLogUtils.e("no login，not checkStartTimerForReportRole");
            return false;
        }
        boolean result = false;
        // Any stored count above zero keeps the report loop alive; zero stops it.
        int listRecordsSize = mRoleEventDao.getListRecordsSize(mSdkUserInfo.getUnion_user_id());
        if (listRecordsSize > 0) {
            result = true;
        }
        return result;
    }

    private final Runnable mAutoReportRoleInfoRunnable = new Runnable() {
        @Override
        public void run() {
            // Sends a batch first, then decides whether to re-arm; removeCallbacks leaves only the
            // copy posted next.
            reportRoleInfo();
            mHandler.removeCallbacks(this);
            if (!checkStartTimerForReportRole()) {
                HmLogUtils.i("stop auto report roleInfo");
                return;
            }
            mHandler.postDelayed(this, REPORT_ROLE_TIME);
        }
    };

    private void sendHeartbeatPackage() {
        // Uses the cached user, which bindUser sets before any heartbeat starts.
        SdkUserInfo sdkUserInfo = mSdkUserInfo;

        Map<String, Object> user = new HashMap<>();
        // These fields go out as empty strings; only the user id and account name carry values.
        user.put("email_num", "");
        user.put("user_id", sdkUserInfo.getUnion_user_id());
        user.put("open_id", "");
        user.put("login_type", "");
        user.put("user_name", sdkUserInfo.getUnion_user_account());
        user.put("birth", "");
        user.put("phone_num", "");
        user.put("age", "");

        Map<String, Object> params = new HashMap<>();
        params.put("user_id", sdkUserInfo.getUnion_user_id());
        params.put("user", user);

        Map<String, Object> data = BHttpUtil.appendParams(params, true, true);
        JSONObject jsonObject = new JSONObject(data);
        send(SOCKET_CMD.CMD_REPORT_USER, aesEncrypt(jsonObject.toString(), aesKey), null);
    }

    private String aesEncrypt(String data, String password) {
        // ECB with PKCS5 padding, output as hex; e.g. a 5-byte input pads to one 16-byte block and
        // becomes 32 hex characters.
        byte[] bytes = EncryptUtil.aesEncrypt(data.getBytes(), password, "AES/ECB/PKCS5Padding", null);
        return EncryptUtil.bytesToHex(bytes);
    }

    private String aesDecrypt(String data, String password) {
        // Reverses aesEncrypt: hex to bytes, decrypt, then decode with the platform default
        // charset.
        byte[] bytes = EncryptUtil.hexToByes(data);
        bytes = EncryptUtil.aesDecrypt(bytes, password, "AES/ECB/PKCS5Padding", null);
        return new String(bytes);
    }

    /**
     * Logs a "no reply after role report" event to the net monitor for SOCKET_HOST and clears
     * mReportUsing.
     */
    private Runnable responseRunnable = new Runnable() {
        @Override
        public void run() {
            INetMonitor netMonitor = (INetMonitor) AssembleEnter.share().getSystemServiceName("netmonitor_assemble");
            netMonitor.reportElog(SOCKET_HOST, "Socket异常", "角色上报后无返回");
            mReportUsing = false;
        }
    };

    /**
     * Set by reportRoleInfo and responseMonitor and cleared by responseRunnable; while true,
     * responseMonitor does not start another wait.
     */
    private boolean mReportUsing;

    private void responseMonitor() {
        // Allows only one pending response timeout at a time.
        if (mReportUsing) {
            return;
        }
        mReportUsing = true;
        mHandler.postDelayed(responseRunnable, HEARTBEAT_TIME);
    }

    private static final class SOCKET_CMD {
        /*self 获取秘钥*/
        private final static String CMD_GET_KEY = "server.get_key";
        /*self 绑定用户*/
        private final static String CMD_BIND_USER = "server.bind";
        /*用户上报，随心跳发送*/
        private final static String CMD_REPORT_USER = "summary.report_user";
        /*角色上报用这个*/
        private final static String CMD_REPORT_ROLE = "summary.report_role";
    }

    /**
     * Only gates retryConnect; it does not itself connect or disconnect.
     */
    public void setForegound(boolean isForegound) {
        this.isForegound = isForegound;
    }

}
