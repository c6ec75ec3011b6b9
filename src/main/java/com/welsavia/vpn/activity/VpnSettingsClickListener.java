/*
 * Dialog button handler that opens the system VPN settings screen, where always-on VPN is set;
 * MainActivityTest checks for this intent's action.
 */
package com.welsavia.vpn.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class VpnSettingsClickListener implements DialogInterface.OnClickListener {

    private final MainActivity activity;

    VpnSettingsClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startActivity(new Intent(Settings.ACTION_VPN_SETTINGS));
    }
}
