/*
 * Wraps one OkHttp WebSocket to a configured URL, tracks a three-value client state, and forwards
 * connection events, incoming messages and send outcomes to a single SocketWrapperListener.
 * connect() builds the client once, then opens a socket whose callbacks come back to this object.
 * onOpen marks the wrapper Connected, while the close and failure callbacks mark it Disconnected.
 * send() checks that state before writing, and each of its branches reports its result through
 * onSendData. When reconnecting is on, each failure schedules a retry on the main-thread Handler,
 * and disConnect() cancels it.
 */
package com.seldalor.socket;

import android.os.Handler;
import android.os.Looper;

import com.seldalor.common_utils.HmLogUtils;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

import java.util.concurrent.TimeUnit;

public class WebSocketWrapper extends WebSocketListener {

    private static final String SEND_MESSAGE_FAIL = "发送消息失败";
    private static final String SEND_MESSAGE_SUCCESS = "发送消息成功";
    private static final String TAG = WebSocketWrapper.class.getName();
    /**
     * Built once by init() and reused by every later connect, so all sockets share these timeouts.
     */
    private OkHttpClient mHttpClient;
    private WebSocket mWebSocket;
    private String mRemoteHost;
    private SocketWrapperListener mSocketListener;
    /**
     * Fixed at construction and read only in onFailure.
     */
    private boolean mIsReConnect;
    private ClientState mClientState;
    /**
     * Bound to the main looper, so the delayed retry runs on the main thread, not on the OkHttp
     * thread that reported the failure.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs 5 s after a failure when reconnecting is on; disConnect() cancels it.
     */
    private final Runnable mReConnectRunnable = new Runnable() {
        @Override
        public void run() {
            // Skips the retry if a connection has opened during the delay.
            if (!isConnected()) {
                reConnect();
            }
        }
    };

    /**
     * Reconnecting is off by default for this package-private constructor.
     */
    WebSocketWrapper(String host, SocketWrapperListener listener) {
        this(host, listener, false);
    }

    public WebSocketWrapper(String host, SocketWrapperListener listener, boolean isReConnect) {
        mRemoteHost = host;
        mSocketListener = listener;
        mIsReConnect = isReConnect;
        mClientState = ClientState.Disconnected;
    }

    private void init() {
        // The null check lets repeated connects and reconnects reuse one client.
        if (mHttpClient == null) {
            mHttpClient = new OkHttpClient.Builder()
                    .writeTimeout(5, TimeUnit.SECONDS)//设置写的超时时间
                    .readTimeout(5, TimeUnit.SECONDS)    //设置读取超时时间
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .build();
        }
    }

    public boolean isConnected() {
        return mClientState == ClientState.Connected;
    }

    public void connect() {
        // Returns early only when the state is Connected.
        if (isConnected()) return;
        setClientState(ClientState.Connecting);
        init();
        Request request = new Request.Builder()
                .url(mRemoteHost)
                .build();

        // Returns at once; the outcome arrives later through onOpen or onFailure, because this
        // object is the listener.
        mWebSocket = mHttpClient.newWebSocket(request, this);
    }

    public void reConnect() {
        // disConnect() sets the state to Disconnected, so the connect() that follows does not
        // return early.
        disConnect();
        connect();
    }

    public void disConnect() {
        HmLogUtils.d(TAG + "-> disConnect");
        // Runs before the state check, so a retry that is pending after a failure is removed even
        // when the state is already Disconnected.
        mHandler.removeCallbacks(mReConnectRunnable);
        if (mClientState == ClientState.Disconnected)
            return;
        if (mWebSocket != null) {
            // The state changes before close(), so isConnected() turns false at once and send()
            // rejects new data. Code 1000 is the normal-closure status in the WebSocket protocol.
            setClientState(ClientState.Disconnected);
            mWebSocket.close(1000, null);
        }
    }

    public void send(byte[] data) {
        if (!isConnected()) {
            __sendResult(data, false, "socket未连接");
            return;
        }
        // OkHttp returns false when it will not queue the frame, for example after the socket has
        // closed.
        if (mWebSocket.send(ByteString.of(data))) {
            __sendResult(data, true, SEND_MESSAGE_SUCCESS);
        } else {
            __sendResult(data, false, SEND_MESSAGE_FAIL);
        }
    }

    /**
     * Synchronized because this is called both from OkHttp callback threads and from the threads
     * that call connect and disConnect.
     */
    private synchronized void setClientState(ClientState state) {
        HmLogUtils.d(TAG + "->" + state);
        this.mClientState = state;
    }

    private void __sendResult(byte[] data, boolean isSuccess, String message) {
        if (mSocketListener != null)
            mSocketListener.onSendData(data, isSuccess, message);
    }

    private void __connected() {
        if (mSocketListener != null) {
            mSocketListener.onConnected();
        }
    }

    private void __connectedFail(Throwable throwable) {
        if (mSocketListener != null) {
            mSocketListener.onConnectFailed(throwable);
        }
    }

    private void __disconnect() {
        if (mSocketListener != null) {
            mSocketListener.onDisconnect();
        }
    }

    /**
     * Dispatches by runtime type; String goes to the text overload and byte[] to the binary one.
     */
    private void __message(Object object) {
        if (mSocketListener == null)
            return;
        if (object instanceof String) {
            mSocketListener.onMessage((String) object);
        } else if (object instanceof byte[]) {
            mSocketListener.onMessage((byte[]) object);
        }

    }

    public void send(String messages) {
        // Text is sent as a binary frame of its bytes in the platform default charset.
        this.send(messages.getBytes());
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        // Storing the callback's socket makes the identity checks in onClosing and onClosed match
        // this connection.
        mWebSocket = webSocket;
        setClientState(ClientState.Connected);
        __connected();
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        __message(bytes.toByteArray());
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        __message(text);
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        HmLogUtils.d(TAG + "-> onClosing");
        // A socket replaced by reConnect() closes late; its state is no longer this wrapper's.
        if (webSocket != mWebSocket) return;
        setClientState(ClientState.Disconnected);
        __disconnect();
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        HmLogUtils.d(TAG + "-> onClosed");
        // Same guard as onClosing: callbacks from an older socket leave the state alone.
        if (webSocket != mWebSocket) return;
        setClientState(ClientState.Disconnected);
        __disconnect();
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        HmLogUtils.d(TAG + "-> onFailure");
        if (t != null)
            t.printStackTrace();
        setClientState(ClientState.Disconnected);
        __connectedFail(t);
        // Reconnects after 5 s, so a host that keeps failing is tried at that pace, not in a loop.
        if (this.mIsReConnect) {
            mHandler.postDelayed(mReConnectRunnable, 5 * 1000);
        }

    }

    /**
     * Used only by the next connect(); an already open socket keeps its URL.
     */
    public void setRemoteHost(String host) {
        this.mRemoteHost = host;
    }

    /**
     * Connecting is set only by connect(), and isConnected() treats it as not connected.
     */
    private enum ClientState {
        Disconnected, Connecting, Connected;
    }

    public interface SocketWrapperListener {
        void onSendData(byte[] data, boolean isSuccess, String message);

        void onConnected();

        void onConnectFailed(Throwable e);

        void onDisconnect();

        void onMessage(byte[] data);

        void onMessage(String data);
    }
}
