/*
 * Network callback that, whenever a network's capabilities change, hands its WifiInfo to
 * SystemUtil.setCallBackWifiInfo; networks whose transport info is not a WifiInfo are ignored.
 */
package com.valreza.mainlib;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.TransportInfo;
import android.net.wifi.WifiInfo;

import com.valreza.corelib.util.SystemUtil;

class WifiNetworkCallback extends ConnectivityManager.NetworkCallback {
    final DWSmartBaseActivity activity;

    WifiNetworkCallback(DWSmartBaseActivity act) {
        super();
        this.activity = act;
    }

    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        // getTransportInfo exists only from API level 29; a null result fails the instanceof test
        // and returns early.
        TransportInfo transportInfo = networkCapabilities.getTransportInfo();
        if (!(transportInfo instanceof WifiInfo)) {
            return;
        }

        WifiInfo wifiInfo = (WifiInfo) transportInfo;
        SystemUtil.setCallBackWifiInfo(wifiInfo);
    }
}
