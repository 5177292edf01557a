/*
 * Encrypts and decrypts byte data with one RSA key pair kept in the Android KeyStore under a fixed
 * alias. getInstance lazily creates one shared instance and loads the keystore. ensureKeyPair
 * creates the key pair the first time, using a different spec below API 23. encrypt splits its
 * input into 245-byte pieces, encrypts each with the public key, and Base64-encodes the joined
 * blocks. decrypt reverses this in 256-byte blocks with the private key, and returns null when no
 * key exists.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import com.bellefen.fcsdk.sdk.common.CommonCapabilities;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Calendar;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.security.auth.x500.X500Principal;

public final class KeyStoreCipher {

    /**
     * ensureKeyPair, encrypt and decrypt all use this alias, so they work on the same key pair.
     */
    private final static String KEY_ALIAS = "fcsdk_alias";  // 别名
    public static KeyStoreCipher instance;
    public final KeyStore keyStore;

    public KeyStoreCipher() throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        keyStore = KeyStore.getInstance("AndroidKeyStore");  // 获取 AndroidKeyStore 密钥库的实例，需先调用 load()
        keyStore.load(null);  // 加载此密钥库，参数列表用于初始化密钥库数据存储
    }

    /**
     * Synchronized so concurrent first calls make only one instance. If loading throws, instance
     * stays null and the next call tries again.
     */
    public static synchronized KeyStoreCipher getInstance() throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        if (instance == null) {
            instance = new KeyStoreCipher();
        }
        return instance;
    }

    /**
     * 确保密钥对存在
     */
    public final void ensureKeyPair() throws InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException {
        // A key pair that already exists is never replaced, so data encrypted in earlier runs can
        // still be decrypted.
        if (!keyStore.containsAlias(KEY_ALIAS)) {
            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore");

            // The PKCS#1 padding set here must match the "RSA/ECB/PKCS1Padding" transformation
            // used in encrypt and decrypt.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 创建密钥
                keyPairGenerator.initialize(
                        new KeyGenParameterSpec.Builder(KEY_ALIAS,
                                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                                .build());
            } else {
                // Below API 23 the spec needs a Context taken from CommonCapabilities. It also
                // needs a self-signed certificate, made valid from now for 50 years.
                Context context = CommonCapabilities.getInstance().getContext();
                Calendar start = Calendar.getInstance();
                Calendar end = Calendar.getInstance();
                // 有效期
                end.add(Calendar.YEAR, 50);
                keyPairGenerator.initialize(new KeyPairGeneratorSpec.Builder(context).setAlias(KEY_ALIAS)
                        .setSubject(new X500Principal("CN=" + KEY_ALIAS))
                        .setSerialNumber(BigInteger.valueOf(1000000))
                        .setStartDate(start.getTime())
                        .setEndDate(end.getTime())
                        .build());
            }
            keyPairGenerator.generateKeyPair();
        }
    }

    /**
     * 加密数据
     */
    public final String encrypt(byte[] bytes) throws IOException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher inputCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // 使用公钥初始化密码
        Key publicKey = null;
        if (keyStore != null && keyStore.getCertificate(KEY_ALIAS) != null) {
            publicKey = keyStore.getCertificate(KEY_ALIAS).getPublicKey();
        }
        inputCipher.init(Cipher.ENCRYPT_MODE, publicKey);

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // 245 is the 256-byte RSA block minus 11 bytes of PKCS#1 padding. A 500-byte input splits
        // into 245, 245 and 10 bytes, giving three 256-byte blocks, 768 bytes before Base64.
        int maxCryptSize = 245;
        for (int i = 0; i < bytes.length; i += maxCryptSize) {
            int len = maxCryptSize;
            if (bytes.length - i < maxCryptSize) {
                len = bytes.length - i;
            }
            byte[] encryptedBytes = inputCipher.doFinal(bytes, i, len);
            outputStream.write(encryptedBytes);
        }
        // An empty input skips the loop and returns the Base64 form of zero bytes.
        return Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
    }

    /**
     * 解密数据
     */
    public final byte[] decrypt(String encryptedKey) throws IOException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher output = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // Returns null instead of throwing when no key is stored under the alias, for example if
        // ensureKeyPair has never run.
        Key privateKey = keyStore == null ? null : keyStore.getKey(KEY_ALIAS, null);
        if (privateKey == null) {
            return null;
        }
        Key key = null;
        if (keyStore != null) {
            key = keyStore.getKey(KEY_ALIAS, null);
        }
        output.init(Cipher.DECRYPT_MODE, key);

        byte[] encryptedBytes = Base64.decode(encryptedKey, Base64.DEFAULT);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Each encrypted block is 256 bytes, so the 768 bytes from the encrypt example are
        // decrypted as three blocks, giving back the 500 original bytes.
        int maxCryptSize = 256;
        for (int i = 0; i < encryptedBytes.length; i += maxCryptSize) {
            int len = maxCryptSize;
            if ((encryptedBytes.length - i) < maxCryptSize) {
                len = encryptedBytes.length - i;
            }
            byte[] doFinalBytes = output.doFinal(encryptedBytes, i, len);
            outputStream.write(doFinalBytes);
        }
        return outputStream.toByteArray();
    }
}
