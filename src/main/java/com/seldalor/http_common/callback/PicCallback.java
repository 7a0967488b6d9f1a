/*
 * Adapts an OkHttp callback so that subclasses get each result on the main thread, as a byte array
 * or an IOException. The network-thread methods pack the outcome into a Message with a success or
 * failure code. UIHandler, bound to the main looper, unpacks it and calls the abstract onResponse
 * or onFailure.
 */
package com.seldalor.http_common.callback;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import okhttp3.Call;
import okhttp3.Response;

import java.io.IOException;
import java.lang.ref.WeakReference;

public abstract class PicCallback implements okhttp3.Callback {
    private static final int CALLBACK_SUC = 1;
    private static final int CALLBACK_FAIL = 2;
    private UIHandler handler = new UIHandler(this);

    @Override
    public void onFailure(Call call, IOException e) {
        Message msg = Message.obtain();
        msg.what = CALLBACK_FAIL;
        msg.obj = e;
        handler.sendMessage(msg);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.isSuccessful()) {
            // The whole body is read into memory on the calling thread, before the handoff to the
            // main thread.
            byte[] bitByte = response.body().bytes();
            Message msg = Message.obtain();
            msg.what = CALLBACK_SUC;
            msg.obj = bitByte;
            handler.sendMessage(msg);
        } else {
            // An HTTP error status comes with no exception, so the message carries none and the
            // handler substitutes one.
            response.close();
            Message msg = Message.obtain();
            msg.what = CALLBACK_FAIL;
            handler.sendMessage(msg);
        }
    }

    public abstract void onFailure(IOException e);

    public abstract void onResponse(byte[] picByte);

    class UIHandler extends Handler {
        /**
         * Only a weak reference is kept, so if the callback object is gone when the message
         * arrives, the result is dropped.
         */
        private WeakReference weakReference;

        public UIHandler(PicCallback picCallback) {
            super(Looper.getMainLooper());
            weakReference = new WeakReference(picCallback);
        }

        @Override
        public void handleMessage(Message msg) {
            PicCallback thisCallback = (PicCallback) weakReference.get();

            if (msg.what == CALLBACK_SUC) {
                byte[] data = (byte[]) msg.obj;
                if (thisCallback != null) {
                    thisCallback.onResponse(data);
                }
            } else if (msg.what == CALLBACK_FAIL) {
                IOException e = (IOException) msg.obj;
                if (e == null) {
                    e = new IOException("default");
                }

                if (thisCallback != null) {
                    thisCallback.onFailure(e);
                }
            } else {
                super.handleMessage(msg);
            }
        }
    }
}
