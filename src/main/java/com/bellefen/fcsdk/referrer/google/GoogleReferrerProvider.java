/*
 * Fetches the install referrer from Google Play: getData opens an InstallReferrerClient connection
 * and waits for its state listener. On a successful setup it reads the ReferrerDetails once,
 * copies seven fields into a JSONObject and hands that object to the callback. An unsupported API,
 * an unavailable service or a service disconnect reports null instead. Every result passes through
 * onResponse, which drops it when no callback was given.
 */
package com.bellefen.fcsdk.referrer.google;

import android.app.Activity;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback;
import com.bellefen.fcsdk.sdk.common.domain.interfaces.ReferrerInterface;

import org.json.JSONObject;

/**
 * Google商店渠道获取 referrer
 */
public class GoogleReferrerProvider implements ReferrerInterface {

    @Override
    public void getData(Activity activity, FunctionalCallback<JSONObject> callback) {
        // The client is built from the activity and lives only for this request; the listener
        // below captures it so it can read the details and close the connection.
        InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(activity).build();
        // startConnection is asynchronous: getData returns at once, and the result reaches the
        // callback later from one of the listener methods.
        referrerClient.startConnection(new InstallReferrerStateListener() {

            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        // 连接应用上的referrer服务成功
                        FCLog.i("Play connection established.");
                        // Set just before delivery so that, if the callback itself throws, the
                        // catch block does not invoke it a second time with null.
                        boolean delivered = false;
                        try {
                            ReferrerDetails response = referrerClient.getInstallReferrer();
                            if (response != null) {
                                JSONObject ret = new JSONObject();
                                // Each key maps to one ReferrerDetails getter; timestamps are
                                // stored in seconds as returned, not converted to milliseconds.
                                ret.put("url", response.getInstallReferrer());
                                ret.put("click_time", response.getReferrerClickTimestampSeconds());
                                ret.put("click_time_server", response.getReferrerClickTimestampServerSeconds());
                                ret.put("install_time", response.getInstallBeginTimestampSeconds());
                                ret.put("install_time_server", response.getInstallBeginTimestampServerSeconds());
                                ret.put("install_version", response.getInstallVersion());
                                ret.put("google_play_instant", response.getGooglePlayInstantParam());
                                FCLog.d("referrer info: " + ret);
                                delivered = true;
                                onResponse(callback, ret);
                            }
                        } catch (Exception e) {
                            // A RemoteException from getInstallReferrer or a JSONException from
                            // put lands here and becomes a null result unless data was already
                            // delivered.
                            FCLog.e("Failed to get referrer info: " + e.getMessage());
                            if (!delivered) {
                                onResponse(callback, null);
                            }
                        } finally {
                            // 结束后断开连接
                            referrerClient.endConnection();
                        }
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        // API在当前的Play Store应用程序不支持
                        FCLog.e("Failed to get referrer info, API not available on the current Play Store app.");
                        onResponse(callback, null);
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        // 无法建立连接
                        FCLog.e("Failed to get referrer info, Connection couldn't be established.");
                        onResponse(callback, null);
                        break;
                    // Any other response code only closes the connection and passes nothing to the
                    // callback.
                    default:
                        referrerClient.endConnection();
                        break;
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                // A dropped service connection is reported as a null result.
                FCLog.e("Failed to get referrer info, referrer service disconnected.");
                onResponse(callback, null);
            }

        });
    }

    /**
     * Single delivery point: a null callback means the result is silently dropped, and a null data
     * value tells the receiver the lookup failed.
     */
    private void onResponse(FunctionalCallback<JSONObject> callback, JSONObject data) {
        if (callback != null) {
            callback.onComplete(data);
        }
    }

}
