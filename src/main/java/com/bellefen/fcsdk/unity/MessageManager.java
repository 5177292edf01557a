/*
 * Wraps a method name and a message in one JSON string and delivers it to Unity.
 */
package com.bellefen.fcsdk.unity;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageManager {

    public static void sendMessage(String method, String msg) {
        JSONObject object = new JSONObject();
        try {
            object.put("methodName", method);
            object.put("message", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Every call targets the Unity object FCSDK and its NativeBridgeCallback method. The
        // object is sent even if a put throws, carrying only the keys set before the failure.
        UnityPlayer.UnitySendMessage("FCSDK", "NativeBridgeCallback", object.toString());
    }
}
