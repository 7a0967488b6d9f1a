package com.seldalor.common_utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class EncryptUtilTest {

    private static final String KEY = "0123456789abcdef";

    @Test
    public void aesRoundTripsThroughHexAndFailsToAnEmptyArray() {
        byte[] sealed = EncryptUtil.aesEncrypt("role".getBytes(), KEY, "AES/ECB/PKCS5Padding", null);
        String hex = EncryptUtil.bytesToHex(sealed);
        byte[] opened = EncryptUtil.aesDecrypt(EncryptUtil.hexToByes(hex), KEY, "AES/ECB/PKCS5Padding", null);
        assertEquals("role", new String(opened));
        assertArrayEquals(new byte[0], EncryptUtil.aesDecrypt(sealed, "fedcba9876543210", "AES/ECB/PKCS5Padding", null));
    }
}
