/*
 * Turns connectivity broadcasts into calls on registered listeners. Each matching broadcast
 * recomputes the static connected flag and network type, then walks the listener list, calling
 * onConnected with the type or onDisconnected. The flag, type and listener list are static and
 * shared by all receiver instances, so listeners can be added or removed without holding a
 * receiver.
 */
package com.easemob.luckymoneyui.netstatus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.util.ArrayList;

public class NetStateReceiver extends BroadcastReceiver {
	
    private static final String TAG = NetStateReceiver.class.getSimpleName();

    public NetStateReceiver() {
    }

    public void onReceive(Context context, Intent intent) {
    		// Keeps the last instance that handled a broadcast in the static field.
    		receiver = this;
        // Accepts both the system connectivity action and the app's own action, compared ignoring
        // case.
        if (intent.getAction().equalsIgnoreCase(ConnectivityManager.CONNECTIVITY_ACTION) 
        		|| intent.getAction().equalsIgnoreCase("com.easemob.luckymoneyui.net.conn.CONNECTIVITY_CHANGE")) {
            if (!NetStateUtils.isNetworkAvailable(context)) {
                connected = false;
            } else {
                connected = true;
                // The type is refreshed only when connected; while disconnected it keeps its last
                // value.
                netType = NetStateUtils.getNetworkType(context);
            }
            notifyListeners();
        }

    }

    public static boolean isConnected() {
        return connected;
    }

    private void notifyListeners() {
        if (!listeners.isEmpty()) {
            int size = listeners.size();
            for (int i = 0; i < size; i++) {
                NetStateListener listener = listeners.get(i);
                if (listener != null) {
                    if (isConnected())
                        listener.onConnected(netType);
                    else
                        listener.onDisconnected();
                }
            }
        }
    }

    public static void addListener(NetStateListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<NetStateListener>();
        }
        listeners.add(listener);
    }

    public static void removeListener(NetStateListener listener) {
        // Removes only the first matching entry, so a listener added twice is still registered
        // once.
        if (listeners != null && listeners.contains(listener))
            listeners.remove(listener);
    }

    private static boolean connected = false;
    private static NetStateUtils.NetType netType;
    private static BroadcastReceiver receiver;
    private static ArrayList<NetStateListener> listeners = new ArrayList<NetStateListener>();
    
}
