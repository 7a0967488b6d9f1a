/*
 * Reads values declared as meta-data on the application in the manifest. getXmlTagWithKey returns
 * any value as a String, getBooleanMetaData returns a Boolean, and XMLConstants holds the key
 * names used for lookups.
 */
package com.evdelix.channel_base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.seldalor.common_utils.HmLogUtils;

/**
 * @des 读取xml中的数据
 */
public class XmlTools {

    /**
     * @des 读取xml配置中开发者定义的metaData数据
     */
    public static String getXmlTagWithKey(Context context, String tag) {
        // Stays "" when the package lookup fails, metaData is absent or the tag is missing, so
        // callers never get null.
        String value = "";

        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);

            if(appInfo.metaData != null && appInfo.metaData.get(tag) != null) {
                // The value may not be a String. An integer meta-data value of 123 is returned as
                // "123" through toString.
                value = appInfo.metaData.get(tag).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        HmLogUtils.d("getXmlTagWithKey " + value);
        return value;
    }

    /**
     * Meta-data key names. The two Huawei entries use dotted names, while the others are plain
     * names.
     */
    public static final class XMLConstants{
        public static final String UPLOAD_SERVER_TIME = "UPLOAD_SERVER_TIME";
        public static final String MI_APPID = "mi_appid";
        public static final String MI_APPKEY = "mi_appkey";
        public static final String VIVO_APPID = "vivo_appid";
        public static final String VIVO_CPID = "vivo_cpid";

        public static final String HUAWEI_APPID = "com.huawei.hms.client.appid";
        public static final String HUAWEI_CPID = "com.huawei.hms.client.cpid";
        public static final String OPPO_SECRET = "oppo_app_secret";
    }

    /**
     * 获取metaData中配置的Boolean值
     */
    public static Boolean getBooleanMetaData(Context context, String key){
        ApplicationInfo appInfo;
        try {
            appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            HmLogUtils.e("sdkinfo getMetaData catch exception, error message:"+e.getMessage());
            e.printStackTrace();
            // A failed package lookup gives false, the same result as a missing key.
            return false;
        }

        if (appInfo.metaData != null) {
            // Bundle.getBoolean returns false when the key is absent or its value is not a
            // boolean.
            return appInfo.metaData.getBoolean(key);
        } else {
            HmLogUtils.w("sdkinfo metaData is null");
            return false;
        }
    }
}
