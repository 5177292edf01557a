/*
 * Turns a parameter map plus a nonce and a key string into a Base64 HMAC-SHA1 signature. The
 * single static method keeps no state, so concurrent calls share nothing. Failures inside the
 * crypto step become an empty string instead of an exception.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.util.Base64;

import com.bellefen.fcsdk.sdk.common.FCLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 签名生成器。
 */
public abstract class RequestSigner {

    /**
     * 生成请求签名。
     *
     * <ol>
     *     <li>将参数按键排序，依次拼接键和值。</li>
     *     <li>将上一步结果与 {@code sign}、{@code nonce} 放入列表，去掉 {@code null} 后排序并拼接，得到签名原文。</li>
     *     <li>以固定前缀、{@code sign} 和 {@code nonce} 拼接后的 UTF-8 字节为密钥，对签名原文执行 HMAC-SHA1。</li>
     *     <li>对结果执行 Base64（不换行）编码。</li>
     * </ol>
     *
     * @param params   请求参数
     * @param nonce    本次请求的随机数
     * @param sign     本次请求的签名密钥
     * @return 签名字符串，出错时为空字符串
     */
    public static String sign(HashMap params, String nonce, String sign) {
        // With an empty map the payload stays empty and adds nothing to the signed text.
        String payload = "";
        String digest = null;
        // params is dereferenced directly, so a null map throws NullPointerException before the
        // try block.
        if (!params.isEmpty()) {
            //根据Key排序
            ArrayList<Map.Entry<String, Object>> entries = new ArrayList<>(params.entrySet());
            // Sorting makes the payload independent of HashMap iteration order.
            Collections.sort(entries, new EntryKeyComparator());

            StringBuilder buffer = new StringBuilder();
            for (Map.Entry<String, Object> entry: entries) {
                // Keys and values are joined with no separator, for example {a=1, b=xy} gives
                // "a1bxy". A null value appends the text "null".
                buffer.append(entry.getKey()).append(entry.getValue());
            }

            payload = buffer.toString();
        }

        //去掉 null 后排序拼接
        ArrayList<String> arrayList = new ArrayList<>(
                Arrays.asList(payload, sign, nonce));
        // Drops a null sign or nonce. For example payload "a1", sign null and nonce "n9" sort to
        // ["a1", "n9"], giving "a1n9".
        arrayList.removeAll(Collections.singleton(null));
        Collections.sort(arrayList);

        StringBuilder buf = new StringBuilder();
        for (String data : arrayList) {
            buf.append(data);
        }

        String text = buf.toString();
        try {
            Mac mac;
            // A null sign or nonce becomes the text "null" in the key, even though it was removed
            // from the signed text above.
            byte[] bytes = ("<SIGN_SALT>" + sign + nonce).getBytes("utf-8");
            SecretKeySpec secretKeySpec = new SecretKeySpec(bytes, "HmacSHA1");
            mac = Mac.getInstance("HmacSHA1");
            mac.init(secretKeySpec);
            digest = new String(Base64.encode(mac.doFinal(text.getBytes("utf-8")),
                    Base64.NO_WRAP));
        } catch (Exception e) {
            // Any failure, such as an unknown algorithm, an unsupported encoding or an invalid
            // key, is only logged here.
            FCLog.e("sign error: " + e.getLocalizedMessage());
        }

        // Callers always get a string, empty on failure and never null.
        return (digest != null) ? digest : "";
    }
}
