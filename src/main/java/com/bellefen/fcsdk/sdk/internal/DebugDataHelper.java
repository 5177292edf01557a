/*
 * Hands out queued debug responses stored as a JSON array under a key in a properties object. The
 * first entry is removed, the shorter array is put back, and the whole object is saved to local
 * storage, so each entry is used once.
 */
package com.bellefen.fcsdk.sdk.internal;

import com.bellefen.fcsdk.sdk.FCSDKErrorCode;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class DebugDataHelper {

    public static DetailedError extractDebugError(JSONObject properties, String key) {
        JSONObject debugObject = popDebugObject(properties, key);
        // The entry is popped before the debug-tool flag is checked, so it is used up even when
        // the tool is off and null is returned.
        if (debugObject != null && DebugToolUtil.isDebugToolEnabled()) {
            int code = debugObject.optInt("code");
            String msg = debugObject.optString("msg");
            // The numeric "code" field becomes the SDK error code; a missing code reads as 0
            // through optInt.
            FCSDKErrorCode errorCode = FCSDKErrorCode.find(code);
            return new DetailedError(errorCode, msg);
        }
        return null;
    }

    public static JSONObject popDebugObject(JSONObject properties, String key) {
        if (properties == null) {
            return null;
        }
        JSONArray array = properties.optJSONArray(key);
        // A missing or empty array returns null without touching storage.
        if (array == null || array.length() <= 0) {
            return null;
        }
        JSONObject debugData = array.optJSONObject(0);
        array.remove(0);
        // The shortened array must be saved here, or the same entry would be handed out again on
        // the next call.
        saveDebugArray(properties, key, array);
        return debugData;
    }

    public static void saveDebugArray(JSONObject properties, String key, JSONArray jsonArray) {
        try {
            properties.put(key, jsonArray);
            LocalStorage.getInstance()
                    .putString(
                            "fc_debug_tool",
                            "DebugFeatureData",
                            properties.toString()
                    );
        } catch (Exception e) {
            // A failure while putting or saving is only printed, so the in-memory removal can
            // stand without being persisted.
            e.printStackTrace();
        }
    }
}
