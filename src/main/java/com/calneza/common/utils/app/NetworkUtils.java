/*
 * Asks ConnectivityManager afresh on each call whether the active network is connected, and
 * whether it is a connected Wi-Fi network.
 */
package com.calneza.common.utils.app;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Asks the connectivity service about the active network.
 */
public class NetworkUtils {
    protected final Context context;

    public NetworkUtils(Context context) {
        this.context = context;
    }

    protected NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network gives null, which makes both checks return false.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public boolean isNetworkConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean isWifiConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        // A connected mobile network is true for isNetworkConnected but false here.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
