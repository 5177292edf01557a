/*
 * Starts Firebase when this content provider is created, using settings that FirebaseInitHelper
 * reads. Nothing is done if no context is available yet.
 */
package com.bellefen.fcsdk.push.firebase;

import android.content.Context;

import com.bellefen.fcsdk.sdk.common.FCLog;
import com.google.firebase.provider.FirebaseInitProvider;

public class FCFirebaseInitProvider extends FirebaseInitProvider {

    @Override
    public boolean onCreate() {
        final Context context = getContext();
        if (context != null) {
            FCLog.d("onCreate");
            FirebaseInitHelper.initFirebaseApp(context);
        }
        return false;
    }

}
