/*
 * Builds the default FirebaseApp by hand from the google-services.json asset. initFirebaseApp
 * first checks whether any app already exists. Only when none does, it calls
 * resolveFirebaseParams, which reads the asset into a string and passes it to saveFirebaseParams.
 * That method fills the shared static map, which initFirebaseApp then reads to build
 * FirebaseOptions. The map is the only state, and it is refilled on each parse that gets as far as
 * saveFirebaseParams.
 */
package com.bellefen.fcsdk.push.firebase;

import android.content.Context;

import com.bellefen.fcsdk.sdk.common.FCLog;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FirebaseInitHelper {

    /**
     * Maps fixed names such as "ApiKey" to values taken from the asset. saveFirebaseParams clears
     * and refills it, and initFirebaseApp reads it straight afterwards, so the map reflects the
     * last parse.
     */
    private static final HashMap<String, String> mFirebaseParams = new HashMap<>();

    public static void initFirebaseApp(Context context) {
        FCLog.d("initFirebaseApp");
        List<FirebaseApp> apps = FirebaseApp.getApps(context);
        // When an app already exists, the call only logs a warning. This means repeated calls,
        // from the provider and from the receiver's token refresh, do not initialize Firebase
        // again.
        if (!apps.isEmpty()) {
            FCLog.w("FirebaseApp has already been initialized!");
        } else {
            FCLog.d("do FirebaseApp initialization.");

            // This must run before the reads below. If the asset cannot be opened or read, the
            // error is logged and the map keeps whatever it held before, which on first use is
            // nothing.
            resolveFirebaseParams(context);

            String projectId = mFirebaseParams.get("ProjectId");
            String apiKey = mFirebaseParams.get("ApiKey");
            String appId = mFirebaseParams.get("ApplicationId");
            String databaseUrl = mFirebaseParams.get("DatabaseUrl");
            String gcmSenderId = mFirebaseParams.get("GcmSenderId");
            String storageBucket = mFirebaseParams.get("StorageBucket");

            FCLog.d("=============================================");
            FCLog.d("ProjectId: " + projectId);
            FCLog.d("ApiKey: " + apiKey);
            FCLog.d("ApplicationId: " + appId);
            FCLog.d("DatabaseUrl: " + databaseUrl);
            FCLog.d("GcmSenderId: " + gcmSenderId);
            FCLog.d("StorageBucket: " + storageBucket);
            FCLog.d("=============================================");

            // Only the API key and app id are required. The other four values may be null and are
            // passed to the builder unchecked. Because optString returns an empty string rather
            // than null for a missing key, these two are null only when the client_info or api_key
            // section itself is absent.
            if (apiKey != null && appId != null) {
                FirebaseOptions options = new FirebaseOptions.Builder()
                        .setProjectId(projectId)
                        .setApiKey(apiKey)
                        .setApplicationId(appId)
                        .setDatabaseUrl(databaseUrl)
                        .setGcmSenderId(gcmSenderId)
                        .setStorageBucket(storageBucket)
                        .build();
                FirebaseApp.initializeApp(context, options);
                FCLog.d("FirebaseApp initialized!");
            } else {
                FCLog.e("FirebaseApp hasn't been initialized: No apiKey or appId.");
            }
        }
    }

    private static void resolveFirebaseParams(Context context) {
        InputStream is = null;
        ByteArrayOutputStream bos = null;
        try {
            is = context.getResources().getAssets().open("google-services.json");
            bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) != -1) {
                bos.write(buffer, 0, length);
            }
            bos.flush();

            String string = new String(bos.toByteArray(), StandardCharsets.ISO_8859_1);
            saveFirebaseParams(string);
        } catch (Exception e) {
            FCLog.e(e.getMessage());
            e.printStackTrace();
        } finally {
            // The two streams are closed in separate try blocks, so a failure to close one still
            // lets the other be closed.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                }
            }
        }
    }

    private static void saveFirebaseParams(String googleServices) throws Exception {
        // Clearing first means no key from an earlier parse survives. Malformed JSON that throws
        // on the next line leaves the map empty.
        mFirebaseParams.clear();
        JSONObject googleServicesJson = new JSONObject(googleServices);
        // Each section is optional. A missing project_info skips the four project keys, so those
        // entries stay unset and initFirebaseApp reads them as null.
        JSONObject projectInfo = googleServicesJson.optJSONObject("project_info");
        if (projectInfo != null) {
            /**
             * Set google sender project id.
             */
            mFirebaseParams.put("GcmSenderId", projectInfo.optString("project_number"));

            /**
             * Set firebase url.
             */
            mFirebaseParams.put("DatabaseUrl", projectInfo.optString("firebase_url"));

            /**
             * Set firebase project id.
             */
            mFirebaseParams.put("ProjectId", projectInfo.optString("project_id"));

            /**
             * Set firebase storage bucket.
             */
            mFirebaseParams.put("StorageBucket", projectInfo.optString("storage_bucket"));
        }

        // Only the first client entry is used, and within it only the first api_key entry. Any
        // further entries in either array are ignored.
        JSONArray client_array = googleServicesJson.optJSONArray("client");
        if (client_array != null && client_array.length() > 0) {
            JSONObject client = client_array.optJSONObject(0);
            if (client != null) {
                JSONObject fireBase = client.optJSONObject("client_info");
                if (fireBase != null) {
                    /**
                     * Set firebase app id.
                     */
                    mFirebaseParams.put("ApplicationId", fireBase
                            .optString("mobilesdk_app_id"));
                }

                JSONArray api_key_array = client.optJSONArray("api_key");
                if (api_key_array != null && api_key_array.length() > 0) {
                    JSONObject api_key = api_key_array.optJSONObject(0);
                    if (api_key != null) {
                        /**
                         * Set firebase api key from google-services.json
                         */
                        mFirebaseParams.put("ApiKey",
                                api_key.optString("current_key"));

                    }
                }
            }
        }
    }

}
