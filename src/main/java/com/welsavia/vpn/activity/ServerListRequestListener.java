/*
 * Handles the outcome of the server-list download: a body goes to MainActivity.parseServerList,
 * and a failure posts message arg1 0 with csv_file_error, which MessageCallback shows in the
 * warning card.
 */
package com.welsavia.vpn.activity;

import android.os.Message;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.wikisoftt.vpn.fastvpn.fast.proxy.R;

class ServerListRequestListener implements StringRequestListener {

    private final MainActivity activity;

    ServerListRequestListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        activity.parseServerList(response);
    }

    @Override
    public void onError(ANError error) {
        // The trace is only logged; the user sees csv_file_error.
        error.printStackTrace();
        Message msg = new Message();
        msg.arg1 = 0;
        msg.arg2 = R.string.csv_file_error;
        activity.messageHandler.sendMessage(msg);
    }
}
