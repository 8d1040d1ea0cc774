/*
 * On each connectivity broadcast it decides whether the active network is absent, Wi-Fi or
 * something else, stores that state on the application's NetWorkState, and rebroadcasts one of two
 * app actions.
 */
package com.evrinix.spokenstar.modules.util.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evrinix.spokenstar.SpokenStarApplication;

/**
 * 网络变化: 记录当前网络状态并广播连接/断开
 */
public class NetworkChangedReceiver extends BroadcastReceiver {
    public static final String ACTION_NETWORK_DISCONNECTED = "com.evrinix.spokenstar.ACTION_NETWORK_DISCONNECTED";
    public static final String ACTION_NETWORK_CONNECTED = "com.evrinix.spokenstar.ACTION_NETWORK_CONNECTED";

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network, or one not connected, maps to NULL; any connected type other than
        // Wi-Fi counts as MOBILE.
        NetWorkState.NETWORK_STATE state = info == null || !info.isConnected() ? NetWorkState.NETWORK_STATE.NULL
                : info.getType() == ConnectivityManager.TYPE_WIFI ? NetWorkState.NETWORK_STATE.WIFI : NetWorkState.NETWORK_STATE.MOBILE;
        SpokenStarApplication.getInstance().getNetWorkState().setNetworkState(state);
        // Only NULL sends the disconnected action; WIFI and MOBILE both send connected.
        context.sendBroadcast(new Intent(state == NetWorkState.NETWORK_STATE.NULL ? ACTION_NETWORK_DISCONNECTED : ACTION_NETWORK_CONNECTED));
    }
}
