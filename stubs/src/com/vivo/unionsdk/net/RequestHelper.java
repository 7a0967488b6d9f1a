// A stand-in for the vivo union SDK's request helper, written for this project: posts the params as
// JSON to the URL on a worker thread, then parses the reply and calls the listener on the main thread.
package com.vivo.unionsdk.net;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.json.JSONObject;

public class RequestHelper {

    public static void request(final String url, final HashMap<String, String> params,
                               final DataLoadListener listener, final DataParser parser) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                String error = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setRequestProperty("Content-Type", "application/json");
                    OutputStream out = conn.getOutputStream();
                    out.write(new JSONObject(params).toString().getBytes(StandardCharsets.UTF_8));
                    out.close();
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream in = conn.getInputStream();
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        byte[] buf = new byte[4096];
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            bytes.write(buf, 0, n);
                        }
                        in.close();
                        body = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
                    } else {
                        error = "http " + conn.getResponseCode();
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    error = e.toString();
                }
                final String reply = body;
                final String failure = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (reply == null) {
                            listener.onDataLoadFailed(new LoadError(failure));
                            return;
                        }
                        try {
                            listener.onDataLoadSucceeded(parser.parseData(new JSONObject(reply)));
                        } catch (Exception e) {
                            listener.onDataLoadFailed(new LoadError(e.toString()));
                        }
                    }
                });
            }
        }).start();
    }
}
