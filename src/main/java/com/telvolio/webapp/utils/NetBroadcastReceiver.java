/*
 * Listens for connectivity-change broadcasts, turns the state code from NetUtil into a text label
 * and passes it to a registered NetChangeListeners. The listener is optional and is set through
 * setListeners; until one is set, each broadcast is still handled but its label is dropped.
 */
package com.telvolio.webapp.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.telvolio.webapp.browser.listeners.NetChangeListeners;

public class NetBroadcastReceiver extends BroadcastReceiver {
    /**
     * Null until setListeners is called; onReceive checks for null before calling it.
     */
    private NetChangeListeners listeners;


    @Override
    public void onReceive(Context context, Intent intent) {
        // 如果相等的话就说明网络状态发生了变化
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // Codes 0 to 5 map to the labels below. Any other code leaves netType as the empty
            // string, which is still passed to the listener.
            int netWorkState = NetUtil.getNetworkState(context);
            String netType = "";

            switch (netWorkState) {
                case 0:
                    // 未连接网络
                    netType = "未连接";
                    break;
                case 1:
                    // wifi网络
                    netType = "wifi";
                    break;
                case 2:
                    // 移动数据网络2G
                    netType = "2G";
                    break;
                case 3:
                    // 移动数据网络3G
                    netType = "3G";
                    break;
                case 4:
                    // 移动数据网络4G
                    netType = "4G";
                    break;
                case 5:
                    // 未知网络
                    netType = "未知网络";
                    break;
            }

            if (listeners != null) {
                listeners.onNetType(netType);
            }
        }
    }

    public void setListeners(NetChangeListeners listeners) {
        this.listeners = listeners;
    }
}
