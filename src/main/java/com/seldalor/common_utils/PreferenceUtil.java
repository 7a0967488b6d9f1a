package com.seldalor.common_utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 偏好设置帮助类
 */
public class PreferenceUtil {

    /**
     * Cached from the first Context passed in. Later contexts reuse the same instance.
     */
    private static SharedPreferences sharedPreferences = null;

    private static final String USER = "dlhm";

    /**
     * 获取sharedpreferences
     * @param context context
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        if (sharedPreferences == null) {
            // All keys share the single private file named by USER.
            sharedPreferences = context.getSharedPreferences(USER, Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    /**
     * 向偏好设置中新增/更新键值对
     *
     * @param context 上下文环境
     * @param key     键值
     * @param value   值
     */
    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor mEditor = getEditor(context);
        mEditor.putString(key, value);
        // commit writes synchronously on the calling thread, so the value is on disk when the
        // method returns.
        mEditor.commit();
    }

    /**
     * 向偏好设置中新增/更新键值对
     *
     * @param context 上下文环境
     * @param key     键值
     * @param value   值
     */
    public static void putInt(Context context, String key, int value) {
        SharedPreferences.Editor mEditor = getEditor(context);
        mEditor.putInt(key, value);
        mEditor.commit();
    }

    /**
     * 向偏好设置中新增/更新键值对
     *
     * @param context 上下文环境
     * @param key     键值
     * @param value   值
     */
    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor mEditor = getEditor(context);
        mEditor.putBoolean(key, value);
        mEditor.commit();
    }

    /**
     * 从偏好设置中获取键值对
     *
     * @param context 上下文环境
     * @param key     键值
     */
    public static String getString(Context context, String key, String defValue) {
        // Reassigning the cached field here returns the same instance once it is set.
        sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getString(key, defValue);
    }

    /**
     * 从偏好设置中获取键值对
     *
     * @param context 上下文环境
     * @param key     键值
     */
    public static int getInt(Context context, String key, int defValue) {
        sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getInt(key, defValue);
    }

    /**
     * 从偏好设置中获取键值对
     *
     * @param context 上下文环境
     * @param key     键值
     */
    public static long getLong(Context context, String key, int defValue) {
        sharedPreferences = getSharedPreferences(context);
        // The int default is widened to long. A key stored with another type makes getLong throw
        // ClassCastException.
        return sharedPreferences.getLong(key, defValue);
    }

    /**
     * 从偏好设置中获取键值对
     *
     * @param context 上下文环境
     * @param key     键值
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getBoolean(key, defValue);
    }

    /**
     * 获取boolean
     *
     * @param context
     * @param key
     */
    public static boolean getBoolean(Context context, String key) {
        // A missing key reads as false.
        return getBoolean(context, key, false);
    }

    /**
     * 获取editor
     *
     * @param context
     */
    private static SharedPreferences.Editor getEditor(Context context) {
        sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.edit();
    }


    public static int getInt(Context context, String key) {
        // A missing key reads as 0, indistinguishable from a stored 0.
        return getInt(context, key, 0);
    }

    public static long getLong(Context context, String key) {
        return getLong(context, key, 0);
    }

    public static String getString(Context context, String key) {
        // A missing key reads as "", so a stored empty string cannot be told apart from an absent
        // one.
        return getString(context, key, "");
    }

}
