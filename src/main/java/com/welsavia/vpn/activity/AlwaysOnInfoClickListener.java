package com.welsavia.vpn.activity;

import android.content.DialogInterface;

// The always-on setting needs one connection first: OK makes it, as the connect button does
class AlwaysOnInfoClickListener implements DialogInterface.OnClickListener {

    private final MainActivity activity;

    AlwaysOnInfoClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (activity.selectedServer != null) {
            activity.startVpnConnection();
        }
    }
}
