/*
 * Tracks the bound OpenVPNService in the static MainActivity.vpnService: it is set on connect and
 * reset to null once the connection is lost.
 */
package com.welsavia.vpn.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import de.blinkt.openvpn.core.OpenVPNService;

class VpnServiceConnection implements ServiceConnection {

    // vpnService is static: the activity itself is not needed
    VpnServiceConnection(MainActivity activity) {
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast works only with OpenVPNService's local binder, which a bind within the same
        // process gives.
        MainActivity.vpnService = ((OpenVPNService.LocalBinder) service).getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        MainActivity.vpnService = null;
    }
}
