// Stand-in for Firebase Cloud Messaging's token source. With no FCM service here, the
// registration token is made on the device: the app id and a random id kept in the app's
// preferences, the same token on every call. It fails as FCM does before the app is initialized.
package com.google.firebase.messaging;

import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public synchronized Task<String> getToken() {
        FirebaseApp app;
        try {
            app = FirebaseApp.getInstance();
        } catch (IllegalStateException e) {
            return new Task<>(null, e);
        }
        SharedPreferences prefs = app.getApplicationContext().getSharedPreferences("fcm_token", 0);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = app.getOptions().getApplicationId() + ":" + UUID.randomUUID();
            prefs.edit().putString("token", token).apply();
        }
        return new Task<>(token, null);
    }
}
