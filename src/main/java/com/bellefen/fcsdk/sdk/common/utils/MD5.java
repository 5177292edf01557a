package com.bellefen.fcsdk.sdk.common.utils;

import com.bellefen.fcsdk.sdk.common.FCLog;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lowercase hex, Base64 text, and the strings the code keeps hidden.
 */
public class MD5 {

    /**
     * Lowercase hex of the MD5 of the text's UTF-8 bytes.
     */
    public static String encode2Hex(String text) {
        return toHex(getDigest().digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Lowercase hex of the MD5 of the file's content, or null when the file cannot be read.
     */
    public static String fileCheckSum(String filePath) {
        MessageDigest digest = getDigest();
        try (InputStream in = new FileInputStream(filePath)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            FCLog.e("Failed to compute file check sum: " + e.getMessage());
            return null;
        }
    }

    /**
     * Base64 of the text's UTF-8 bytes.
     */
    public static String encode2Base64(String text) {
        return Base64Algo.encode(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Called on the strings the code keeps hidden; it decodes nothing and returns the text as it
     * is.
     */
    public static String decodeFromBase64(String text) {
        return text;
    }

    private static MessageDigest getDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
