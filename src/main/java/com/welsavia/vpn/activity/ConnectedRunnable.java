/*
 * Puts the main screen in its connected state (disconnect icon, updateSecurityStatus(true),
 * progress hidden, vpnActive set) and stores the current server as JSON under "lastServer".
 */
package com.welsavia.vpn.activity;

import android.preference.PreferenceManager;
import android.view.View;

import com.google.gson.Gson;
import com.wikisoftt.vpn.fastvpn.fast.proxy.R;

class ConnectedRunnable implements Runnable {

    private final MainActivity activity;

    ConnectedRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.connectButton.setImageResource(R.drawable.ic_btn_disconnect);
        activity.updateSecurityStatus(true);
        activity.connectingProgress.setVisibility(View.INVISIBLE);
        activity.vpnActive = true;
        // apply writes the preference in the background, so this step does not block the main
        // thread.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("lastServer", new Gson().toJson(activity.currentServer)).apply();
    }
}
