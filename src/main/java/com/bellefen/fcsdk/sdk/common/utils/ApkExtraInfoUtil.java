package com.bellefen.fcsdk.sdk.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.bellefen.fcsdk.sdk.common.FCLog;

import org.json.JSONObject;

import java.util.zip.ZipFile;

/**
 * Reads extra values packed into the installed APK: a JSON object written as the APK's zip
 * comment, for example {"affcode": "..."}. With nothing packed every value is null.
 */
public class ApkExtraInfoUtil {

    private static JSONObject extraInfo;

    public static synchronized String getExtraValue(Context context, String key) {
        if (extraInfo == null) {
            extraInfo = readExtraInfo(context);
        }
        String value = extraInfo.optString(key, null);
        return TextUtils.isEmpty(value) ? null : value;
    }

    private static JSONObject readExtraInfo(Context context) {
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            String comment = apk.getComment();
            if (!TextUtils.isEmpty(comment)) {
                return new JSONObject(comment.trim());
            }
        } catch (Exception e) {
            FCLog.d("No extra info in apk: " + e.getMessage());
        }
        return new JSONObject();
    }
}
