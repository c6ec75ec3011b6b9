/*
 * Toggles the VPN from the connect button: a set vpnActive flag means stop, and otherwise a new
 * connection is started.
 */
package com.welsavia.vpn.activity;

import android.view.View;

class ConnectClickListener implements View.OnClickListener {

    private final MainActivity activity;

    ConnectClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.vpnActive) {
            activity.stopVpn();
        } else {
            activity.startVpnConnection();
        }
    }
}
