package com.seldalor.common_utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Digests, request signs and AES.
 *
 * Sign rules (the server checks the same):
 * <ul>
 * <li>member sign: lower-case hex MD5 of (the JSON text of the sorted, stringified params + key);</li>
 * <li>lumen sign: lower-case hex MD5 of ("k1=v1&amp;k2=v2..." over the params in key order + key).</li>
 * </ul>
 */
public class EncryptUtil {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Lower-case hex MD5 of the UTF-8 bytes; "" when the input is null.
     */
    public static String md5(String content) {
        if (content == null) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // The result is always 32 hex characters; "" means null input or a failure.
            return bytesToHex(digest.digest(content.getBytes(UTF8)));
        } catch (Exception e) {
            HmLogUtils.e("md5 error " + e.getMessage());
            return "";
        }
    }

    public static String getMemberSign(String content, String appSignKey) {
        // Plain concatenation with no separator; the caller supplies the JSON text already built.
        return md5(content + appSignKey);
    }

    public static String getLumenSign(Map<String, String> params, String lumenSignKey) {
        StringBuilder builder = new StringBuilder();
        // Joined in the map's iteration order, so pass a sorted map: TreeMap {b=2, a=1} gives
        // "a=1&b=2" plus the key.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return md5(builder.toString() + lumenSignKey);
    }

    public static byte[] aesEncrypt(byte[] data, String key, String transformation, String iv) {
        return aes(Cipher.ENCRYPT_MODE, data, key, transformation, iv);
    }

    /**
     * The plain bytes, or an empty array when the data cannot be decrypted.
     */
    public static byte[] aesDecrypt(byte[] data, String key, String transformation, String iv) {
        return aes(Cipher.DECRYPT_MODE, data, key, transformation, iv);
    }

    private static byte[] aes(int mode, byte[] data, String key, String transformation, String iv) {
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            // The key's UTF-8 byte count must be an AES key length: 16, 24 or 32.
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(UTF8), "AES");
            // A null iv suits modes without one; otherwise its UTF-8 bytes must number 16.
            if (iv == null) {
                cipher.init(mode, keySpec);
            } else {
                cipher.init(mode, keySpec, new IvParameterSpec(iv.getBytes(UTF8)));
            }
            return cipher.doFinal(data);
        } catch (Exception e) {
            HmLogUtils.e("aes error " + e.getMessage());
            // Failure gives an empty array, never null, so callers check the length.
            return new byte[0];
        }
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        if (bytes == null) {
            return "";
        }
        for (byte b : bytes) {
            // The mask gives an int from 0 to 255; %02x pads, so 0x0f prints as "0f".
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }

    public static byte[] hexToByes(String hex) {
        if (hex == null) {
            return new byte[0];
        }
        // An odd trailing character is dropped; a non-hex pair throws NumberFormatException, which
        // is not caught.
        int len = hex.length() / 2;
        byte[] bytes = new byte[len];
        for (int i = 0; i < len; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
