/*
 * Computes a signature string locally from a parameter map and a secret, using the components'
 * EncryptUtil.md5.
 */
package com.evdelix.vivo_sdk_evdelix.pay;

import android.text.TextUtils;

import com.seldalor.common_utils.EncryptUtil;

import java.util.Map;
import java.util.TreeMap;

/**
 * 本地计算 vivo 支付签名（仅用于日志对照，实际使用服务端返回的签名）
 */
public class VivoSignUtils {

    /**
     * 参数按key排序，跳过空值，拼成 k=v&k=v，再拼上密钥取 md5
     */
    public static String getVivoSign(Map<String, ?> params, String appSecret) {
        StringBuilder sb = new StringBuilder();
        // The TreeMap copy sorts keys in natural String order and leaves the caller's map
        // untouched.
        for (Map.Entry<String, ?> entry : new TreeMap<>(params).entrySet()) {
            String value = entry.getValue() == null ? "" : entry.getValue().toString();
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            sb.append(entry.getKey()).append('=').append(value).append('&');
        }
        // The secret is hashed before it is appended, after the last pair's "&": {b:2, a:1, c:""}
        // gives "a=1&b=2&" plus md5(secret).
        sb.append(EncryptUtil.md5(appSecret));
        return EncryptUtil.md5(sb.toString());
    }
}
