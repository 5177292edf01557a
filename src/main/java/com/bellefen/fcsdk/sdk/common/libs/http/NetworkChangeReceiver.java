/*
 * Watches connectivity broadcasts and clears the DNS host cache when the active network type
 * changes. The last type is saved in the "fc_network" preferences, so a change is also noticed
 * across process restarts. networkType holds the last known type, or -1 when disconnected or when
 * nothing is saved. The constructor loads it from preferences. On a connected broadcast, a
 * different type clears the cache unless no earlier type was known, and the new type is saved.
 */
package com.bellefen.fcsdk.sdk.common.libs.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bellefen.fcsdk.sdk.common.FCLog;

public class NetworkChangeReceiver extends BroadcastReceiver {
    private int networkType;

    public NetworkChangeReceiver(Context context) {
        this.networkType = getNetworkType(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A disconnect sets -1 in memory only, so the next connection compares its type against
        // the saved type.
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            FCLog.d("networkType: " + networkInfo.getType());
            // E.g. saved type 1, then a disconnect sets -1, then a reconnect on type 0 reloads 1;
            // the types differ, so the cache is cleared and 0 is saved.
            if (networkType == -1) {
                networkType = getNetworkType(context);
            }
            if (networkType != networkInfo.getType()) {
                // On the first connection with nothing saved, the type is only saved and the cache
                // is not cleared.
                if (networkType != -1) {
                    FCDnsResolver.getInstance().clearHostCache();
                }
                networkType = networkInfo.getType();
                saveNetworkType(context, networkType);
            }
        } else {
            networkType = -1;
        }
    }

    public void saveNetworkType(Context context, int networkType) {
        SharedPreferences sp = context.getSharedPreferences("fc_network", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt("network", networkType);
        // apply() writes in the background, so a process killed right away may lose this value.
        edit.apply();
    }

    public int getNetworkType(Context context) {
        SharedPreferences sp = context.getSharedPreferences("fc_network", Context.MODE_PRIVATE);
        return sp.getInt("network", -1);
    }
}
