/*
 * Receives connectivity broadcasts and passes the current state to every listener. The listeners
 * sit in a static list shared by every instance of the receiver, so a listener added once hears
 * all later broadcasts.
 */
package com.kcode.lib.net.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives android.net.conn.CONNECTIVITY_CHANGE and tells the listeners whether the network came
 * back or went away.
 */
public class NetConnetcedReceiver extends BroadcastReceiver {
    private static final List<NetWorkRetry> listeners = new ArrayList<>();

    public static void addNetWorkRetryListener(NetWorkRetry listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network, or one that is not yet connected, counts as disconnected. No earlier
        // state is kept, so each broadcast calls the listeners again even when nothing changed.
        boolean connected = info != null && info.isConnected();
        // Iterates a copy, so a listener can add listeners during its callback.
        for (NetWorkRetry listener : new ArrayList<>(listeners)) {
            if (connected) {
                listener.onNetReConnect();
            } else {
                listener.onNetWorkDisconnect();
            }
        }
    }

    public interface NetWorkRetry {
        void onNetReConnect();

        void onNetWorkDisconnect();
    }
}
