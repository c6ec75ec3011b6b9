/*
 * Hands every broadcast it receives to MainActivity.onVpnStatusIntent; it filters nothing itself,
 * so its registration decides what arrives.
 */
package com.welsavia.vpn.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class VpnStatusReceiver extends BroadcastReceiver {

    private final MainActivity activity;

    VpnStatusReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.onVpnStatusIntent(intent);
    }
}
