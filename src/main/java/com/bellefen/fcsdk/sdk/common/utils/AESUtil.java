/*
 * Static helpers for AES in CBC mode with PKCS5 padding. Encryption turns UTF-8 text into Base64
 * without line breaks, and decryption reverses it. Both paths build a fresh Cipher through
 * getCipher on every call, so no cipher state is shared between calls.
 */
package com.bellefen.fcsdk.sdk.common.utils;

import android.util.Base64;

import com.bellefen.fcsdk.sdk.common.CommonCapabilities;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding over UTF-8 text, with Base64 cipher text. The key and IV are the UTF-8
 * bytes of the strings given; the one-argument forms use the configured product key for both.
 */
public class AESUtil {

    /**
     * PKCS5 padding always adds 1 to 16 bytes: a 5-byte input becomes 16 bytes, Base64 as 24
     * characters, and a 16-byte input becomes 32 bytes.
     */
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    public static String encrypt(String data) throws Exception {
        String productKey = CommonCapabilities.getInstance().getProductKey();
        // Fails if no product key is set or if its byte length is not a valid AES length.
        return encrypt(data, productKey, productKey);
    }

    public static String decrypt(String data) throws Exception {
        String productKey = CommonCapabilities.getInstance().getProductKey();
        return decrypt(data, productKey, productKey);
    }

    public static String encrypt(String data, String key, String iv) throws Exception {
        Cipher cipher = getCipher(Cipher.ENCRYPT_MODE, key, iv);
        byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
        // NO_WRAP keeps the output on one line with no trailing newline.
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    public static String decrypt(String data, String key, String iv) throws Exception {
        Cipher cipher = getCipher(Cipher.DECRYPT_MODE, key, iv);
        // DEFAULT decoding also accepts input with line breaks. A wrong key, a wrong IV or damaged
        // data makes doFinal throw instead of returning text.
        byte[] decrypted = cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
        return new String(decrypted, StandardCharsets.UTF_8);
    }

    private static Cipher getCipher(int mode, String key, String iv) throws Exception {
        // The key must come to 16, 24 or 32 bytes in UTF-8, or init throws; 16 ASCII characters
        // give AES-128.
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
        // CBC needs a 16-byte IV; any other length makes init throw.
        IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, keySpec, ivSpec);
        return cipher;
    }
}
