/*
 * Collects device identifiers and properties and serves them as one flat map. getInstance gives
 * the shared object, and onCreate runs init. init fills HardwareWrapper from the DeviceCache copy,
 * or queries DeviceUtil and caches the result, then stores the user agent and root flag and starts
 * the OAID lookup. getCommonDeviceData combines StaticInfo values, the stored fields, fixed
 * placeholder entries and pairs added through appendDevice. Virtual code and SDK version come from
 * explicit append calls, or lazily from a registered IDeviceNeed.
 */
package com.seldalor.common_device;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.seldalor.base_api.base.common.AbsBaseLifeCycle;
import com.seldalor.base_api.device.IDeviceNeed;
import com.seldalor.base_api.device.IDeviceProvider;
import com.seldalor.common_device.common.OaidManage;
import com.seldalor.common_device.interfaces.IOaidCallback;
import com.seldalor.common_device.logic.DeviceCache;
import com.seldalor.common_device.logic.HardwareWrapper;
import com.seldalor.common_device.logic.StaticInfo;
import com.seldalor.common_device.utils.DeviceUtil;
import com.seldalor.common_device.utils.PermissionSwitchUtil;
import com.seldalor.common_utils.HmLogUtils;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class DeviceInfo extends AbsBaseLifeCycle implements IDeviceProvider {
    /**
     * Created on the first getInstance call; init does its work only once this is set.
     */
    private static DeviceInfo mInstance;
    private Context mContext;
    private String mWebUserAgent = "";
    private IDeviceNeed mDeviceProvider;
    /**
     * Root flag from StaticInfo.isRoot, put into the device map as an Integer under is_root. It
     * stays 0 until init runs.
     */
    private int mIsRoot = 0;
    /**
     * Optional listener told when the OAID arrives; only the most recently registered one is kept.
     */
    private IOaidCallback mOaidCallback;
    /**
     * Empty until the OAID callback or setOaid stores a value, so maps built before then carry an
     * empty oaid.
     */
    private String mOaid = "";
    private String mVirtualCode = "";
    public String mSdkVersion = "";
    /**
     * Extra pairs merged last into getCommonDeviceData, so they replace built-in keys of the same
     * name.
     */
    private HashMap<String, Object> mAppendDevice;
    /**
     * 是否允许采集mac数据
     */
    private boolean mMac = true;

    /**
     * Supplies a fresh value when the cache has none for a key.
     */
    private interface Block {
        String onAction();
    }

    // 硬件信息键: 1 android_id, 3 imsi, 4 imei, 5 imei2, 7 sim序列号, 8 user agent
    private DeviceInfo init(final Context context) {
        // Does work only when the singleton exists. It then keeps the application context and
        // loads hardware values from the cache or by querying them. It returns the singleton.
        if (mInstance != null) {
            // Keeps the application context rather than the activity, so holding it does not keep
            // that activity alive.
            mContext = context.getApplicationContext();
            mMac = PermissionSwitchUtil.macSwitch(context);
            JSONObject json = DeviceCache.getCacheDeviceInfo(context);
            // A cached JSON is reused, and buildFromCache re-queries only its empty entries. With
            // no cache, all six values are queried and the whole map is written to the cache.
            if (json != null) {
                buildFromCache(context, json);
            } else {
                HardwareWrapper.getInstance().put(HardwareWrapper.ANDROID_ID, DeviceUtil.getAndroidId(context));
                HardwareWrapper.getInstance().put(HardwareWrapper.IMEI_1, DeviceUtil.getImei(context));
                HardwareWrapper.getInstance().put(HardwareWrapper.IMEI_2, DeviceUtil.getImei2(context));
                HardwareWrapper.getInstance().put(HardwareWrapper.IMSI, DeviceUtil.getImsi(context));
                HardwareWrapper.getInstance().put(HardwareWrapper.SIM_SERIAL_NUMBER, DeviceUtil.getSimSerialNumber(context));
                HardwareWrapper.getInstance().put(HardwareWrapper.USER_AGENT, DeviceUtil.getUserAgent(context));
                DeviceCache.cacheDeviceInfo(context, HardwareWrapper.getInstance().getMap());
            }
            // Read after either branch, so it holds the cached or the freshly queried user agent.
            mWebUserAgent = HardwareWrapper.getInstance().get(HardwareWrapper.USER_AGENT);
            mIsRoot = StaticInfo.isRoot();
            // The OAID arrives through this callback, which stores the value before forwarding it.
            // getOaid therefore already returns it when the registered callback runs.
            OaidManage.initOaid(mContext, new IOaidCallback() {
                @Override
                public void onOaidCallback(String value) {
                    mOaid = value;
                    if (mOaidCallback != null) {
                        mOaidCallback.onOaidCallback(value);
                    }
                }
            });
        }
        return mInstance;
    }

    /**
     * Uses the cached value for dim when it is non-empty; otherwise it calls callback and puts the
     * result into HardwareWrapper even if empty. The result is saved to the cache only when
     * non-empty, so an empty result is queried again on the next run. The cache key is the decimal
     * string of dim, e.g. dim 4 reads "4".
     */
    private void buildSingleFromCache(Context context, JSONObject json, int dim, Block callback) {
        String temp = json.optString(String.valueOf(dim));
        if (!TextUtils.isEmpty(temp)) {
            HardwareWrapper.getInstance().put(dim, temp);
        } else {
            temp = callback.onAction();
            HardwareWrapper.getInstance().put(dim, temp);
            if (!TextUtils.isEmpty(temp)) {
                DeviceCache.putDeviceDict(context, String.valueOf(dim), temp);
            }
        }
    }

    /**
     * Android id and user agent are chosen inline and never written back to the cache here. The
     * four telephony values go through buildSingleFromCache, which also saves fresh non-empty
     * results.
     */
    private void buildFromCache(final Context context, JSONObject json) {
        HmLogUtils.d("buildFromCache=" + json.toString());
        String temp = json.optString(String.valueOf(HardwareWrapper.ANDROID_ID));
        if (!TextUtils.isEmpty(temp)) {
            HardwareWrapper.getInstance().put(HardwareWrapper.ANDROID_ID, temp);
        } else {
            HardwareWrapper.getInstance().put(HardwareWrapper.ANDROID_ID, DeviceUtil.getAndroidId(context));
        }
        buildSingleFromCache(context, json, HardwareWrapper.IMEI_1, new Block() {
            @Override
            public String onAction() {
                return DeviceUtil.getImei(context);
            }
        });
        buildSingleFromCache(context, json, HardwareWrapper.IMEI_2, new Block() {
            @Override
            public String onAction() {
                return DeviceUtil.getImei2(context);
            }
        });

        buildSingleFromCache(context, json, HardwareWrapper.IMSI, new Block() {
            @Override
            public String onAction() {
                return DeviceUtil.getImsi(context);
            }
        });

        buildSingleFromCache(context, json, HardwareWrapper.SIM_SERIAL_NUMBER, new Block() {
            @Override
            public String onAction() {
                return DeviceUtil.getSimSerialNumber(context);
            }
        });

        temp = json.optString(String.valueOf(HardwareWrapper.USER_AGENT));
        if (!TextUtils.isEmpty(temp)) {
            HardwareWrapper.getInstance().put(HardwareWrapper.USER_AGENT, temp);
        } else {
            HardwareWrapper.getInstance().put(HardwareWrapper.USER_AGENT, DeviceUtil.getUserAgent(context));
        }
    }

    /**
     * Creates the instance on the first call without a context. mContext stays null until onCreate
     * runs init, so getCommonDeviceData must not be called before then.
     */
    public static DeviceInfo getInstance() {
        if (mInstance == null) {
            mInstance = new DeviceInfo();

        }
        return mInstance;
    }

    @Override
    public void registerDeviceProvider(IDeviceNeed provider) {
        mDeviceProvider = provider;
    }


    /**
     * Builds a new map on each call from StaticInfo, the stored user agent and root flag, the
     * lazily resolved SDK version and virtual code, and the current OAID. Most values are strings,
     * but is_root is an Integer.
     */
    public HashMap<String, Object> getCommonDeviceData() {
        HashMap<String, Object> commonDeviceData = new HashMap<>();
        commonDeviceData.put("screen_height", StaticInfo.getDisplay(mContext).y + "");
        commonDeviceData.put("screen_width", StaticInfo.getDisplay(mContext).x + "");
        commonDeviceData.put("device_id", (StaticInfo.getDeviceUUID(mContext)));
        commonDeviceData.put("android_imei", StaticInfo.getIMEI(mContext));
        commonDeviceData.put("android_imei2", StaticInfo.getImei2(mContext));
        commonDeviceData.put("android_adv_id", "");
        commonDeviceData.put("android_id", StaticInfo.getAndroidId(mContext));
        commonDeviceData.put("device_name", StaticInfo.getDeviceName());
        commonDeviceData.put("os_ver", Build.VERSION.SDK_INT + "");
        commonDeviceData.put("sdk_ver", getSdkVersion());
        commonDeviceData.put("package_name", mContext.getPackageName());
        commonDeviceData.put("os_type", "android");
        commonDeviceData.put("user_agent", mWebUserAgent + "");
        commonDeviceData.put("imsi", StaticInfo.getIMSI(mContext));
        commonDeviceData.put("model", StaticInfo.getDeviceModel() + "");
        commonDeviceData.put("brand", StaticInfo.getDiviceBrand() + "");
        commonDeviceData.put("cpu_type", StaticInfo.getCpuType());
        commonDeviceData.put("virtual_code", getVirtualCode());
        commonDeviceData.put("oaid", getOaid(mContext));
        commonDeviceData.put("language", Locale.getDefault().getLanguage());
        commonDeviceData.put("is_root", mIsRoot);

        // Fixed entries: these keys are always present with an empty string or "0".
        commonDeviceData.put("net_type", "");
        commonDeviceData.put("wifi_name", "");
        commonDeviceData.put("bluetooth", "");
        commonDeviceData.put("mac", "");
        commonDeviceData.put("battery_level", "0");
        commonDeviceData.put("screen_brightness", "");
        commonDeviceData.put("charge", "0");
        commonDeviceData.put("usb", "");
        commonDeviceData.put("baseband", "");
        commonDeviceData.put("gravity_sensor", "");
        commonDeviceData.put("ios_idfa", "");
        commonDeviceData.put("inner_ip", "");
        commonDeviceData.put("orientation_sensor", "");
        commonDeviceData.put("is_light_sensor", "0");

        // Applied last, so appended pairs replace keys set above; for example, appendDevice("mac",
        // v) supplies a mac value.
        if (mAppendDevice != null) {
            commonDeviceData.putAll(mAppendDevice);
        }


        return commonDeviceData;
    }

    /**
     * Returns this so calls can be chained; a repeated key keeps its latest value.
     */
    public DeviceInfo appendDevice(String key, String value) {
        if (mAppendDevice == null) {
            mAppendDevice = new HashMap<>();
        }
        mAppendDevice.put(key, value);
        return this;
    }

    public DeviceInfo appendVirtualCode(String value) {
        mVirtualCode = value;
        return this;
    }

    /**
     * A value set by appendVirtualCode wins. Otherwise the provider is asked on each call until it
     * returns something non-empty, which is then reused. With no provider the result stays empty.
     */
    public String getVirtualCode() {
        if (!TextUtils.isEmpty(mVirtualCode)) {
            return mVirtualCode;
        }
        if (mDeviceProvider != null) {
            mVirtualCode = mDeviceProvider.getVirtualCode();
        }
        return mVirtualCode;
    }

    /**
     * Uses the same lookup order as getVirtualCode. mSdkVersion is public, so code elsewhere can
     * also assign it directly.
     */
    public String getSdkVersion() {
        if (!TextUtils.isEmpty(mSdkVersion)) {
            return mSdkVersion;
        }
        if (mDeviceProvider != null) {
            mSdkVersion = mDeviceProvider.getSdkVersion();
        }
        return mSdkVersion;
    }

    public DeviceInfo appendSdkVersion(String value) {
        mSdkVersion = value;
        return this;
    }


    /**
     * Returns the last value stored by the OAID callback or by setOaid, or empty before either.
     */
    public String getOaid(Context context) {
        return mOaid;
    }


    /**
     * Each activity creation re-runs init, which re-reads the cache and starts another OAID
     * lookup.
     */
    @Override
    public void onCreate(Activity activity) {
        init(activity);
    }


    @Override
    public void onDestroy(Activity activity) {
    }

    /**
     * Replaces any earlier callback. An OAID that has already arrived is not sent again, so also
     * check getOaid.
     */
    public void registerOaidCallback(IOaidCallback callback) {
        mOaidCallback = callback;
    }

    /**
     * Overwrites the stored OAID; a later OAID callback can replace it again.
     */
    public void setOaid(String oaid) {
        this.mOaid = oaid;
    }
}
