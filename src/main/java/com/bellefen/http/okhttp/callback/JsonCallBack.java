package com.bellefen.http.okhttp.callback;

import com.bellefen.http.okhttp.IHttpCallBack;
import com.bellefen.http.okhttp.exception.HttpError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明: Callback that reads the response body as a JSON object; a body that is not one fails.
 */
public abstract class JsonCallBack implements IHttpCallBack {

    @Override
    public void onSuccess(String result) {
        JSONObject json;
        try {
            json = new JSONObject(result);
        } catch (JSONException e) {
            onFailure(new HttpError(null, "Response is not a JSON object", e));
            return;
        }
        onSuccess(json);
    }

    /**
     * onSuccess
     *
     * @param result the response body as JSON
     */
    public abstract void onSuccess(JSONObject result);
}
