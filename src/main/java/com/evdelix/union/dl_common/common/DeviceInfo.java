package com.evdelix.union.dl_common.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Looper;

import com.evdelix.union.dl_common.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The device and app data that go with every union request, read through HardwareWrapper.
 */
public class DeviceInfo {

    /**
     * Eager singleton, so getInstance never returns null.
     */
    private static final DeviceInfo INSTANCE = new DeviceInfo();

    private Context mContext;

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    /** Keeps the app context and reads the identifiers once (the user agent needs this thread). */
    public void init(Activity activity) {
        // Only the application context is kept, so the singleton never holds an Activity past its
        // destroy.
        mContext = activity.getApplicationContext();
        // The map is dropped. On the main thread this call runs getUserAgent, which fills the
        // cache that calls from other threads read later.
        getDeviceParams();
    }

    /**
     * Only logs; the context is kept.
     */
    public void onDestroy(Activity activity) {
        LogUtil.d("DeviceInfo onDestroy");
    }

    private Context context() {
        // Before init, falls back to UnionSdkInfo's context. Both may be null.
        return mContext != null ? mContext : UnionSdkInfo.getInstance().getContext();
    }

    public String getAppName() {
        Context context = context();
        if (context == null) {
            return "";
        }
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(info.loadLabel(context.getPackageManager()));
    }

    /** Device identifiers; "" for what can't be read. */
    public Map<String, Object> getDeviceParams() {
        // A new map on each call, so callers may add to it.
        Map<String, Object> params = new HashMap<>();
        params.put("os_type", "android");
        params.put("os_ver", Build.VERSION.RELEASE);
        params.put("model", Build.MODEL);
        params.put("brand", Build.BRAND);
        Context context = context();
        // Without a context, only the four Build keys are present. The package and identifier keys
        // are missing, not "".
        if (context == null) {
            return params;
        }
        HardwareWrapper hw = HardwareWrapper.getInstance();
        params.put("package_name", context.getPackageName());
        params.put("android_id", hw.getAndroidId(context));
        params.put("device_uuid", hw.getDeviceUuid(context));
        params.put("imei", hw.getImei(context));
        params.put("imei2", hw.getImei2(context));
        params.put("imsi", hw.getImsi(context));
        params.put("mac", hw.getAddressMac(context));
        // A WebView (for the user agent) may only be made on the main thread; elsewhere the
        // cached value is used.
        params.put("user_agent", Looper.myLooper() == Looper.getMainLooper()
                ? hw.getUserAgent(context) : hw.get(HardwareWrapper.USER_AGENT));
        return params;
    }
}
