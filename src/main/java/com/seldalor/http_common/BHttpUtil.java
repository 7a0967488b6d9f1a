/*
 * Sends JSON POST requests over a shared OkHttp client, and also plain GET requests. Before
 * sending, `appendParams` can wrap the caller's map with device, game, channel, time and role data
 * and then add a signature. When a POST fails or gets a non-2xx reply, the request can be sent
 * again to other domains listed by `DomainInfo` for the original URL, one entry per attempt. Those
 * resends go either through `post` again or through a one-off client that rewrites the host. The
 * static Gson, client and lumen sign key are shared by every call.
 */
package com.seldalor.http_common;

import android.text.TextUtils;
import android.util.Base64;

import com.seldalor.base_api.bean.SdkRoleInfo;
import com.seldalor.common_device.DeviceInfo;
import com.seldalor.common_utils.DeviceUtils;
import com.seldalor.common_utils.EncryptUtil;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.PackageUtils;
import com.seldalor.common_utils.SdkUtils;
import com.seldalor.common_utils.ThreadUtil;
import com.seldalor.dlhm_base.BaseSdkInfo;
import com.seldalor.dlhm_base.utils.GsonCreator;
import com.seldalor.http_common.bean.DomainInfo;
import com.seldalor.http_common.callback.BHttpCallback;
import com.seldalor.http_common.callback.PicCallback;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class BHttpUtil {
    private static final int CONNECTION_TIME_OUT = 20;
    private static final int READ_TIME_OUT = 20;
    private static final int WRITE_TIME_OUT = 20;

    /**
     * Retry state is kept on the callback object itself, and each retry passes that same object
     * on. The attempt counter and first URL therefore survive across every resend of one logical
     * request.
     */
    private static abstract class RetryCallback implements Callback {
        /**
         * Starts at 0 and is both the index of the next `DomainInfo` entry to try and the count of
         * retries already made.
         */
        protected int mRetryTime;
        /**
         * Filled with the first request's URL on the first retry, so later lookups keep using the
         * original domain list even after the URL has changed.
         */
        protected String mOriginUrl;
    }

    static {
        // The static fields are declared below with no initializers, so the values assigned by
        // this call are not overwritten when those declarations are reached.
        HmLogUtils.d("BHttpUtil class start load");
        initHttpUtil(null);
    }

    private static Gson sGson;
    private static OkHttpClient sClient;

    /**
     * Rebuilds the shared Gson and client, and may be called again to add an interceptor. Calls
     * already enqueued keep the client they were started on, and `ipEnqueue` clients never get
     * this interceptor.
     */
    public static void initHttpUtil(Interceptor interceptor) {
        sGson = GsonCreator.create();
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(CONNECTION_TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIME_OUT, TimeUnit.SECONDS);
        if (interceptor != null) {
            builder.addInterceptor(interceptor);
        }
        sClient = builder.build();
    }

    public static OkHttpClient getClient() {
        return sClient;
    }

    public static void post(final String url, final Map<String, Object> params, boolean appendParams,
                            boolean verify, final BHttpCallback callback) {
        // Defaults to signing with the member scheme, with the member role included when `verify`
        // is set.
        post(url, params, appendParams, verify, true, true, callback, null);
    }

    public static void post(final String url, final Map<String, Object> params, final boolean appendParams,
                            final boolean verify, final boolean needSign, final boolean isMember, final BHttpCallback callback, RetryCallback retryCallback) {
        // An empty URL reports code 4098 synchronously on the calling thread, so `callback` must
        // not be null here.
        if (TextUtils.isEmpty(url)) {
            callback.onFailure(4098, new IOException("url is null"));
            return;
        }

        final Map<String, Object> requestParams;
        if (params == null) {
            requestParams = new HashMap<>();
        } else {
            requestParams = params;
        }

        // Here `appendParams` can throw a RuntimeException synchronously, before anything is
        // enqueued, when signing is needed for the non-member scheme and no key was set.
        final Map paramsMap = appendParams ? appendParams(requestParams, verify, needSign, isMember) : requestParams;

        MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
        String json = sGson.toJson(paramsMap);
        HmLogUtils.d("request json = " + json);
        RequestBody requestBody = RequestBody.create(MEDIA_TYPE_JSON, json);

        final Request request = new Request.Builder()
                .url(url)
                .addHeader("content-type", "application/json")
                .post(requestBody)
                .build();

        // A non-null `retryCallback` means this is a resend from `retryConnect`, so the existing
        // callback and its counters are reused instead of creating fresh ones.
        if (retryCallback != null) {
            sClient.newCall(request).enqueue(retryCallback);
        } else {
            sClient.newCall(request).enqueue(new RetryCallback() {
                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    // The body is read on the OkHttp thread before the UI-thread hop, because the
                    // response body cannot be read after the callback returns.
                    final String content = response.body().string();
                    if (response.isSuccessful()) {
                        ThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(content);
                            }
                        });
                    } else {
                        // A non-2xx reply first tries the next fallback domain, and the caller
                        // sees code 4098 only when none is left.
                        if (!retryConnect()) {
                            ThreadUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure(4098, new IOException("default"));
                                }
                            });
                        }
                    }
                }

                @Override
                public void onFailure(Call call, final IOException e) {
                    HmLogUtils.d("net请求失败：" + url);
                    // A network IOException is retried the same way, and only the final one
                    // reaches the caller, with code 4097.
                    if (!retryConnect()) {
                        ThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(4097, e);
                            }
                        });
                    }
                }

                // Returns true once a resend has been enqueued, so the caller stays silent until
                // that attempt finishes. With two fallback entries, the attempts use index 0 and
                // then index 1, after which the third failure is reported.
                private boolean retryConnect() {
                    if (TextUtils.isEmpty(mOriginUrl)) {
                        mOriginUrl = url;
                    }
                    DomainInfo.DomainBean domainBean = getRetryDomainBean(mOriginUrl, mRetryTime);
                    if (domainBean == null) {
                        return false;
                    } else {
                        mRetryTime++;
                    }

                    if (TextUtils.isEmpty(domainBean.host)) {
                        // `appendParams` is false because `paramsMap` already holds the envelope
                        // and sign. The resend therefore carries the same body and timestamp as
                        // the first attempt.
                        post(domainBean.url, paramsMap, false, verify, needSign, isMember, callback, this);
                    } else {
                        // An entry with a host goes through a dedicated client that rewrites the
                        // URL host, but `this` still handles the response and any further retry.
                        ipEnqueue(domainBean.url, domainBean.host, paramsMap, this);
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Builds the fallback target for attempt `retryTime` from the original URL's domain list, or
     * returns null when the URL has no host or the list is exhausted.
     */
    private static DomainInfo.DomainBean getRetryDomainBean(String originUrl, int retryTime) {
        String originalDomain;
        try {
            URL url = new URL(originUrl);
            originalDomain = url.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            originalDomain = "";
        }
        if (TextUtils.isEmpty(originalDomain)) {
            return null;
        }

        // Keeps everything after the original host, such as a path and query, and appends it to
        // the fallback entry's base url, so the same endpoint is hit on the new domain.
        String resetDomain = originUrl.split(originalDomain, -1)[1];
        List<DomainInfo.DomainBean> domainList = DomainInfo.getInstance().getDomainBeans(originUrl);
        // Null here ends retrying, so the number of retries can never exceed the list size.
        if (domainList == null || domainList.size() == 0 || retryTime >= domainList.size()) {
            return null;
        }
        DomainInfo.DomainBean domainBean = domainList.get(retryTime);
        return new DomainInfo.DomainBean(domainBean.url + resetDomain, domainBean.host);
    }

    /**
     * okhttp ip直接访问服务器
     */
    private static void ipEnqueue(String url, final String host, Map<String, Object> params, Callback callback) {
        // Replaces only the host of every request made through this client, leaving scheme, port,
        // path and body as built below.
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request originalRequest = chain.request();
                // Override request URL.
                HttpUrl newHttpUrl = originalRequest.url()
                        .newBuilder()
                        .host(host)
                        .build();
                // Override original request.
                Request newRequest = originalRequest.newBuilder()
                        .url(newHttpUrl)
                        .build();

                return chain.proceed(newRequest.newBuilder().build());
            }
        };
        // A new client is built on each call, so none of the shared client's connection pool or
        // interceptor is used.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .connectTimeout(CONNECTION_TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIME_OUT, TimeUnit.SECONDS)
                .build();

        MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
        // `params` is serialized as given, with no envelope or sign added here.
        RequestBody requestBody = RequestBody.create(MEDIA_TYPE_JSON, sGson.toJson(params));

        Request request = new Request.Builder()
                .url(url)
                .addHeader("content-type", "application/json")
                .post(requestBody)
                .build();
        okHttpClient.newCall(request).enqueue(callback);
    }

    public static void post(String url, Map<String, Object> params, BHttpCallback callback) {
        // Wraps and signs the params but adds no role block, because `verify` is false.
        post(url, params, true, false, true, true, callback, null);
    }

    public static void post(String url, Map<String, Object> params, boolean appendParams, BHttpCallback callback) {
        post(url, params, appendParams, true, true, true, callback, null);
    }

    public static void postLumen(String url, Map<String, Object> params, boolean appendParams, boolean verify,
                                 BHttpCallback callback) {
        // Uses the non-member (lumen) role fields and signature, which need `setAppSignKey` to
        // have been called.
        post(url, params, appendParams, verify, true, false, callback, null);
    }

    public static void postNotAnyParams(String url, Map params, BHttpCallback callback) {
        // Sends the map exactly as given: no envelope, role or sign.
        post(url, params, false, false, false, true, callback, null);
    }

    public static Map appendParams(final Map<String, Object> params, boolean verify, boolean needSign, boolean isMember) {
        return appendParams(params, verify, needSign, null, isMember);
    }

    public static Map appendParams(final Map<String, Object> params, boolean verify, boolean needSign, String appSignKey) {
        return appendParams(params, verify, needSign, appSignKey, true);
    }

    public static Map appendParams(final Map<String, Object> params, boolean verify, boolean needSign) {
        return appendParams(params, verify, needSign, true);
    }

    public static Map appendParams(final Map<String, Object> params, boolean verify, boolean needSign, String appSignKey, boolean isMember) {
        // A TreeMap keeps the top-level keys sorted, so the sign input and the sent JSON list
        // channel_platform, device, game, other, role and verify in that order, with sign added
        // last.
        Map<String, Object> verifyParams = new TreeMap<>();
        if (params != null) {
            // A null `params` leaves out the verify key entirely rather than sending an empty
            // object.
            verifyParams.put("verify", params);
        }

        verifyParams.put("other", getOthers());
        // 渠道信息
        verifyParams.put("channel_platform", getChannelPlatform());
        Map deviceData = DeviceInfo.getInstance().getCommonDeviceData();
        deviceData.put("extra", BHttpProxy.getExtra());
        verifyParams.put("device", deviceData);
        verifyParams.put("game", getGameInfo());


        if (verify) {
            if (isMember) {
                verifyParams.put("role", getRole());
            } else {
                verifyParams.put("role", getLumenRole());
            }
        }

        // Nulls become empty strings before signing, so the signed text matches the body that Gson
        // later serializes.
        replaceNull(verifyParams);

        String appKey;
        if (!TextUtils.isEmpty(appSignKey)) {
            appKey = appSignKey;
        } else {
            appKey = "YOUR_DEFAULT_APP_SIGN_KEY";
        }

        // The sign is computed from the finished map and then added to it, so it does not cover
        // itself.
        if (needSign) {
            if (isMember) {
                toSign(verifyParams, appKey);
            } else {
                if (TextUtils.isEmpty(mAppSignKey)) {
                    throw new RuntimeException("lumen post mAppSignKey is can not be null");
                }

                toLumenSign(verifyParams, mAppSignKey);
            }
        }

        return verifyParams;
    }

    /**
     * Shared key for the non-member signature. Until `setAppSignKey` is called it is null, and
     * such signing throws.
     */
    private static String mAppSignKey;

    public static void setAppSignKey(String key) {
        mAppSignKey = key;
    }

    public static HashMap<String, Object> getGameInfo() {
        HashMap<String, Object> gameInfo = new HashMap<>();
        // 游戏信息
        String appId = SdkUtils.getAppId(BHttpProxy.sGlobalContext);
        gameInfo.put("game_id", appId == null ? "" : appId);
        gameInfo.put("game_name", PackageUtils.getAppName(BHttpProxy.sGlobalContext));
        gameInfo.put("game_ver", PackageUtils.getVersionName(BHttpProxy.sGlobalContext));
        gameInfo.put("game_ver_code", PackageUtils.getVersionCode(BHttpProxy.sGlobalContext));
        return gameInfo;
    }

    public static HashMap<String, Object> getOthers() {
        HashMap<String, Object> others = new HashMap<>();
        // 时区
        others.put("client_time_zone", DeviceUtils.getCurrentTimeZone());
        // 时间戳
        others.put("client_ts", System.currentTimeMillis() / 1000);
        return others;
    }

    public static HashMap<String, Object> getChannelPlatform() {
        HashMap<String, Object> channelPlatform = new HashMap<>();
        // 广告商id
        channelPlatform.put("ad_id", TextUtils.isEmpty(BHttpProxy.getAdId()) ?
                SdkUtils.getWMChannel(BHttpProxy.sGlobalContext) : BHttpProxy.getAdId());

        String sdkType = BHttpProxy.getSdkType();
        // Left out entirely when empty, unlike the other fields, which are always present.
        if (!TextUtils.isEmpty(sdkType)) {
            channelPlatform.put("sdk_type", sdkType);
        }

        return channelPlatform;
    }

    public static HashMap<String, Object> getRole() {
        SdkRoleInfo roleInfo = BaseSdkInfo.getInstance().getSdkRoleInfo();
        // Without a stored role, a blank `SdkRoleInfo` supplies the values, which `replaceNull`
        // later turns into empty strings if they are null.
        if (roleInfo == null) {
            roleInfo = new SdkRoleInfo();
        }

        HashMap<String, Object> role = new HashMap<>();
        // 角色信息
        role.put("role_id", roleInfo.getRole_id());
        role.put("role_name", roleInfo.getRole_name());
        role.put("role_level", roleInfo.getRole_level());
        role.put("server_name", roleInfo.getServer_name());
        role.put("server_id", roleInfo.getServer_id());
        role.put("server_zone_id", roleInfo.getServer_zone_id());
        role.put("server_zone_name", roleInfo.getServer_zone_name());
        role.put("role_power", roleInfo.getRole_power());
        role.put("role_vip_level", roleInfo.getVip_level());
        String base64Extra = base64RoleExtra(roleInfo.getRole_extra());
        role.put("role_extra", base64Extra);
        return role;
    }

    /**
     * 角色扩展信息做Base64编码
     */
    private static String base64RoleExtra(String extra) {
        if (extra == null || "".equals(extra)) {
            return "";
        }
        // `NO_WRAP` keeps the encoded text on one line. The bytes come from the platform default
        // charset.
        return Base64.encodeToString(extra.getBytes(), Base64.NO_WRAP);
    }

    public static HashMap<String, Object> getLumenRole() {
        SdkRoleInfo roleInfo = BaseSdkInfo.getInstance().getSdkRoleInfo();
        if (roleInfo == null) {
            roleInfo = new SdkRoleInfo();
        }

        HashMap<String, Object> role = new HashMap<>();
        role.put("role_name", roleInfo.getRole_name());
        role.put("role_server", roleInfo.getServer_name());
        role.put("role_server_id", roleInfo.getServer_id());
        role.put("role_id", roleInfo.getRole_id());
        // These fields are always sent with fixed placeholder values rather than role data.
        role.put("role_type", "-1");
        role.put("role_gender", "male");
        role.put("association_id", "-1");
        role.put("association_name", "-1");
        role.put("association_rank", "-1");
        role.put("role_level", roleInfo.getRole_level());
        role.put("role_online_time", "-1");
        return role;
    }

    /**
     * Walks nested maps and lists in place, so only existing values change. Null map values become
     * empty strings, while null list elements are skipped and stay null.
     */
    private static void replaceNull(Object object) {
        // Map
        if (object instanceof Map) {
            Map map = (Map) object;
            Set keySet = map.keySet();
            for (Object o : keySet) {
                if (map.get(o) == null) {
                    // Replacing the value of an existing key does not change the key set, so this
                    // is allowed while iterating over it.
                    map.put(o, "");
                } else {
                    replaceNull(map.get(o));
                }
            }
        } else if (object instanceof List) {
            List list = (List) object;
            for (Object o : list) {
                if (o == null) {
                    continue;
                }
                replaceNull(o);
            }
        }
    }

    public static void getForImage(String url, final PicCallback callback) {
        Request request = new Request.Builder()
                .url(url)
                .build();

        // The callback runs on an OkHttp thread, not the UI thread, and gets no retry.
        sClient.newCall(request).enqueue(callback);
    }


    public static void get(String url, Callback callback) {
        Request request = new Request.Builder()
                .url(url)
                .build();

        // A plain GET with no envelope, signature or fallback domains, so `callback` receives the
        // raw OkHttp result.
        sClient.newCall(request).enqueue(callback);
    }

    private static void toSign(Map<String, Object> params, String appSignKey) {
        // Each top-level value is turned into its own JSON string, and the sorted map of those
        // strings is signed as one JSON object. Nested content is therefore signed as text in the
        // form Gson writes it.
        Map<String, String> stringParams = new TreeMap<>();
        Set<Map.Entry<String, Object>> entries = params.entrySet();
        for (Map.Entry<String, Object> entry : entries) {
            String key = entry.getKey();
            Object objValue = entry.getValue();
            String value = sGson.toJson(objValue);

            stringParams.put(key, value);
        }
        String sign = EncryptUtil.getMemberSign(new JSONObject(stringParams).toString(), appSignKey);
        params.put("sign", sign);
    }

    private static Map<String, Object> toLumenSign(Map<String, Object> params, String lumenSignKey) {
        // The same per-key JSON-string conversion as `toSign`, but the sorted map itself is passed
        // to the lumen signer instead of a JSON string.
        Map stringParams = new TreeMap<>();
        Set<Map.Entry<String, Object>> entries = params.entrySet();
        for (Map.Entry<String, Object> entry : entries) {
            String key = entry.getKey();
            Object objValue = entry.getValue();
            String value = sGson.toJson(objValue);

            stringParams.put(key, value);
        }
        String sign = EncryptUtil.getLumenSign(stringParams, lumenSignKey);
        params.put("sign", sign);
        return params;
    }
}
