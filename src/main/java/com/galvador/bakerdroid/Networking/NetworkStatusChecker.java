/*
 * Reports whether the device has a connected network by asking the system connectivity service; if
 * there is no active network at all, it counts as offline.
 */
package com.galvador.bakerdroid.Networking;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Sprawdza, czy urządzenie ma połączenie z siecią
 */
public class NetworkStatusChecker {
    private final Context mContext;

    public NetworkStatusChecker(Context context) {
        mContext = context;
    }

    public final boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
