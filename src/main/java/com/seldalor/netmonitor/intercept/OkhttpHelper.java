/*
 * Monitors traffic as an OkHttp Interceptor that startMonitor registers with BHttpUtil. intercept
 * proceeds with the chain and, for URLs that pass filterUselessUrl, peeks at the response body to
 * report non-JSON bodies, parse failures and JSON whose "ret" is not 1. When the call itself
 * throws, it reports the exception and rethrows it. Each report goes out through NetReportHelper
 * under a shared static trace id, which is created whenever it is found empty.
 */
package com.seldalor.netmonitor.intercept;

import android.text.TextUtils;

import com.seldalor.common_device.logic.StaticInfo;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.http_common.BHttpUtil;
import com.seldalor.netmonitor.helper.NetReportHelper;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

import java.io.IOException;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class OkhttpHelper extends BaseIntercept implements Interceptor {

    @Override
    public void startMonitor() {
        super.startMonitor();
        BHttpUtil.initHttpUtil(this);
    }

    //处理不关注的链接
    private boolean filterUselessUrl(String url) {
        //防止上报http请求造成死循环
        if (TextUtils.equals(url, NetReportHelper.NET_REPORT_URL)) {
            // A return of true means the URL is monitored and false means it is skipped.
            return false;
        }
        if (url.contains("androidRequestDomain")) {
            return false;
        }
        // With no filter list every other URL is monitored; otherwise a URL that contains any
        // listed substring is skipped, e.g. "/log" skips "api/log/upload".
        if (mFilterUselessUrl == null || mFilterUselessUrl.length == 0) {
            return true;
        }
        //过滤开放方设置的无用链接
        for (String item : mFilterUselessUrl) {
            if (url.contains(item)) {
                return false;
            }
        }
        return true;

    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        // Needs mContext, so no trace id is made before setContext or the two-argument
        // startMonitor. The id is the device UUID with the current Unix time in seconds appended
        // as text.
        if (TextUtils.isEmpty(NetReportHelper.sTraceId) && mContext != null) {
            //重新生成traceId 用于本接口的调用链路
            NetReportHelper.sTraceId = StaticInfo.getDeviceUUID(mContext) +  System.currentTimeMillis() / 1000;
        }

        final Request request = chain.request();
        Response response = null;
        try {
            // The response is returned as-is; monitoring only peeks at it, and if monitoring
            // itself fails the response is still returned below.
            response = chain.proceed(request);
            if (filterUselessUrl(request.url().toString())) {
                //处理接口返回的数据
                handlerOkHttpResponse(request.url().toString(), request.body(), response);
            }
            return response;
        } catch (Exception e) {
            if (response != null) {
                return response;
            }
            HmLogUtils.e("intercept Exception url ="+request.url().toString());
            // Only a failed proceed reaches here: the error is reported for monitored URLs and
            // then rethrown, so the caller sees the original failure.
            if (filterUselessUrl(request.url().toString())) {
                //处理网络异常
                handlerNetException(request.url().toString(), getRequestBody(request.body()), e);
            }
            throw e;
        }
    }

    /**
     * Writes the body into a buffer and decodes it with the charset from its content type, or
     * UTF-8 when there is none. A null body or any write error gives "" instead of an exception,
     * so the reporting path keeps going.
     */
    public static String getRequestBody(RequestBody requestBody) throws IOException {
        Buffer requestBuffer = new Buffer();
        final Charset UTF8 = Charset.forName("UTF-8");
        Charset charset = UTF8;
        try {
            requestBody.writeTo(requestBuffer);
            MediaType contentType = requestBody.contentType();
            if (null != contentType) {
                charset = contentType.charset(UTF8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return requestBuffer.readString(charset);
    }

    /**
     * peekBody copies at most 1024 * 1024 bytes (1 MiB) without consuming the response, so the
     * caller can still read the body afterwards.
     */
    private void handlerOkHttpResponse(String url, RequestBody requestBody, Response response) throws IOException {
        //获取接口返回值
        String result = response.peekBody(1024 * 1024).string();
        try {
            //检测接口返回值是否是json
            JSONObject object = new JSONObject(result);
            //处理接口返回值
            if (object.optInt("ret") != 1) {
                // The request body is only serialized when a report is actually made.
                handlerResponseJSONObject(url, getRequestBody(requestBody), object);
            }
        } catch (Exception e) {
            //判断是不是json类型异常
            if (e instanceof JSONException) {
                // An empty body or one that is not a JSON object lands here. Any other failure
                // while handling the body is reported under a separate reason.
                NetReportHelper.reportNetInfo(url, getRequestBody(requestBody), "返回数据不是json格式", result);
            } else {
                NetReportHelper.reportNetInfo(url, getRequestBody(requestBody), "其他数据异常", result);
            }
            e.printStackTrace();
        }

    }

}
