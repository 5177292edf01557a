package com.bellefen.fcsdk.sdk.common.cloud;

import com.bellefen.fcsdk.sdk.common.FCLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message between the game and the cloud-game runtime: a type such as "OAId", its payload, and
 * whether it asks the cloud side for the value.
 */
public class CloudMessage {

    private String type;
    private String payload;
    private boolean fromCloud;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setFromCloud(boolean fromCloud) {
        this.fromCloud = fromCloud;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("payload", payload);
            json.put("fromCloud", fromCloud);
        } catch (JSONException e) {
            FCLog.e(e.getMessage());
        }
        return json.toString();
    }
}
