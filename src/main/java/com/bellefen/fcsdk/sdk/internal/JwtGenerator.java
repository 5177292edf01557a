/*
 * Builds a signed JWT that identifies the app to the configured FC server domain. An HMAC-SHA1
 * over the current 30-minute counter, keyed by "packageName:bundleSeedId", is reduced to 8 digits
 * and zero-padded to 32 characters. That string becomes the HMAC-SHA256 key that signs a JSON
 * header and the issuer, audience and issue-time claims.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.util.Base64;

import com.bellefen.fcsdk.sdk.common.CommonCapabilities;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JwtGenerator {

    public static String generateToken(CommonCapabilities capabilities)
            throws InvalidKeyException, NoSuchAlgorithmException, JSONException {
        // The issuer claim is this same "packageName:bundleSeedId" string, Base64-encoded on one
        // line.
        String base64IssueId = Base64.encodeToString(
                (capabilities.getPackageName() + ":" + capabilities.getBundleSeedId()).getBytes(),
                Base64.NO_WRAP);

        // Time-based code over 30-minute steps, keyed by the app identity; it becomes the signing secret.
        final long t = System.currentTimeMillis() / 1000 / 1800;
        // Packs the step counter as 8 big-endian bytes; for example, 3600 seconds after the epoch
        // gives t = 2, which encodes as seven zero bytes followed by 02.
        ByteBuffer b = ByteBuffer.allocate(8);
        b.putLong(t);
        byte[] message = b.array();

        byte[] issueId = (capabilities.getPackageName() + ":" + capabilities.getBundleSeedId()).getBytes();
        SecretKeySpec key = new SecretKeySpec(issueId, "HmacSHA1");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(key);
        byte[] hash = mac.doFinal(message);
        // The low 4 bits of the last of SHA-1's 20 bytes pick an offset from 0 to 15, so the four
        // bytes read from it never go past index 18.
        int o = hash[19] & 0xf;
        // Masking the first byte with 0x7f clears the sign bit, so the 31-bit value is never
        // negative.
        final int binary = ((hash[o] & 0x7f) << 24) |
                ((hash[o + 1] & 0xff) << 16) |
                ((hash[o + 2] & 0xff) << 8) |
                (hash[o + 3] & 0xff);
        String token = String.valueOf(binary);
        // Keeps the last 8 digits; for example, 123456789 becomes "23456789", while shorter values
        // stay whole.
        token = token.substring(Math.max(token.length() - 8, 0));
        // The token has at most 8 characters here, so it is always left-padded with zeros to
        // exactly 32, such as 24 zeros followed by "23456789".
        if (token.length() < 32) {
            StringBuilder tokenBuilder = new StringBuilder();
            while (tokenBuilder.length() < 32 - token.length()) {
                tokenBuilder.append('0');
            }
            token = tokenBuilder.append(token).toString();
        }

        final long iat = System.currentTimeMillis() / 1000;
        // The audience is the configured server domain with one trailing slash removed.
        String aud = CommonCapabilities.getInstance().getFCServerDomain().replaceAll("/$", "");

        byte[] secret = token.getBytes(StandardCharsets.UTF_8);

        JSONObject header = new JSONObject();
        header.put("alg", "HS256");
        header.put("typ", "JWT");
        byte[] headerBytes = header.toString().getBytes(StandardCharsets.UTF_8);

        JSONObject claim = new JSONObject();
        claim.put("iss", base64IssueId);
        claim.put("aud", aud);
        claim.put("iat", iat);
        byte[] claimBytes = claim.toString().getBytes(StandardCharsets.UTF_8);

        byte[] base64Header = Base64.encode(headerBytes, Base64.URL_SAFE | Base64.NO_WRAP);
        byte[] base64Claim = Base64.encode(claimBytes, Base64.URL_SAFE | Base64.NO_WRAP);

        String headerAndClaim = new String(base64Header) + "." + new String(base64Claim);
        byte[] messageToSign = headerAndClaim.getBytes(StandardCharsets.UTF_8);

        SecretKeySpec signingKey = new SecretKeySpec(secret, "HmacSHA256");
        Mac accessMac = Mac.getInstance("HmacSHA256");
        accessMac.init(signingKey);
        byte[] result = accessMac.doFinal(messageToSign);
        byte[] encodedResult = Base64.encode(result, Base64.URL_SAFE | Base64.NO_WRAP);

        // Compact JWT form: the encoded header, encoded claims and encoded signature joined by
        // dots.
        return headerAndClaim + "." + new String(encodedResult);
    }
}
