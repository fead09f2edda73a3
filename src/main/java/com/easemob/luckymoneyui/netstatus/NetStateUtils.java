package com.easemob.luckymoneyui.netstatus;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reads the current network state from ConnectivityManager.
 */
public class NetStateUtils {

    /**
     * The type of the active network, as handed to NetStateListener.onConnected.
     */
    public enum NetType {
        WIFI, MOBILE, NONE
    }

    /**
     * False when there is no active network, or when it exists but is not connected yet, for
     * example while still connecting.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * NONE when no network is connected; any connected network other than Wi-Fi counts as MOBILE.
     */
    public static NetType getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return NetType.NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetType.WIFI;
        }
        return NetType.MOBILE;
    }

    /**
     * Both public checks read only the active network, so a network that is connected but not
     * active is not seen.
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }
}
