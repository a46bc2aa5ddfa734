/*
 * Turns connectivity broadcasts into a single int that is passed to one static listener. onReceive
 * ignores any other action and does nothing until setOnNetChangeListener has been called.
 * getNetWorkState reads the active network each time and does not use the broadcast's extras.
 */
package cn.yg.bb.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络变化监听：-1 无网络，0 移动网络，1 WIFI
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    /**
     * This field is static, so one listener serves every receiver instance. Setting a new listener
     * replaces the old one, and null turns callbacks off.
     */
    private static NetEvent event;

    public interface NetEvent {
        void onNetChange(int netType);
    }

    public static void setOnNetChangeListener(NetEvent netEvent) {
        event = netEvent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) && event != null) {
            event.onNetChange(getNetWorkState(context));
        }
    }

    private static int getNetWorkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network and a network that is not yet connected both count as -1.
        if (info == null || !info.isConnected()) {
            return -1;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        // Any connected type other than Wi-Fi, for example mobile data or ethernet, reports 0.
        return 0;
    }
}
