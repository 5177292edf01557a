/*
 * Watches for networks with internet capability on cellular or Wi-Fi transport and shows a short
 * warning toast when an available one is cellular or metered. The request is built once in the
 * constructor. register starts the callbacks and unregister stops them. Both do nothing when the
 * context is null.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.widget.Toast;

import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.FCResources;

public abstract class MeteredNetworkMonitor extends ConnectivityManager.NetworkCallback {

    public final Context context;

    public final NetworkRequest request;

    public MeteredNetworkMonitor(Context context) {
        this.context = context;
        // Transport types in one request are alternatives, so either cellular or Wi-Fi matches,
        // but internet capability is required in both cases.
        this.request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .build();
    }

    public final void unregister() {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // ConnectivityManager throws IllegalArgumentException when this callback is not
            // registered, so unregister must follow a register and run only once per registration.
            connectivityManager.unregisterNetworkCallback(this);
        }
    }

    public final void register() {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            connectivityManager.registerNetworkCallback(request, this);
        }
    }

    @Override
    public void onAvailable(Network network) {
        FCLog.d("onAvailable");
        // onAvailable is called once for each matching network that becomes available, so the
        // toast can appear more than once, e.g. when Wi-Fi and cellular both connect.
        if (context != null && network != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
            if (capabilities != null) {
                FCLog.d("NetworkCapabilities: " + capabilities);
                // Toast if network is transport cellular or metered.
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)) {
                    Toast.makeText(context, FCResources.getInstance(context).getString("fcsdk_update_download_warning_using_metered_network"), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
