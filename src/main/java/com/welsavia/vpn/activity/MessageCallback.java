/*
 * Applies the server-list loader's messages to MainActivity's views. Once a list is ready and no
 * server is chosen yet, it picks a random one and shows it through showServer, which
 * RetryConnectRunnable also calls.
 */
package com.welsavia.vpn.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.welsavia.vpn.model.Server;
import com.wikisoftt.vpn.fastvpn.fast.proxy.R;

// Messages of the server list: 0 an error (arg2 its string), 2 the list is being read, 3 the list is ready
class MessageCallback implements Handler.Callback {

    private final MainActivity activity;

    MessageCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.arg1) {
            case 0:
                activity.loadingProgress.setVisibility(View.GONE);
                // setText(int) reads arg2 as a string resource id, such as R.string.csv_file_error
                // from ServerListRequestListener.
                activity.commentsText.setText(msg.arg2);
                activity.warningCard.setVisibility(View.VISIBLE);
                break;
            case 2:
                activity.commentsText.setText(R.string.server_list_parsing);
                break;
            case 3:
                activity.loadingProgress.setVisibility(View.GONE);
                activity.commentsText.setVisibility(View.GONE);
                activity.cardViewShare.setVisibility(View.VISIBLE);
                activity.connectButton.setVisibility(View.VISIBLE);
                // A server already chosen stays chosen, and the emptiness check keeps
                // pickRandomServer away from an empty list.
                if (activity.selectedServer == null && !activity.serverStore.getServers().isEmpty()) {
                    showServer(activity, activity.pickRandomServer());
                }
                break;
        }
        // Every message counts as handled; an arg1 outside 0, 2 and 3 changes nothing.
        return true;
    }

    static void showServer(MainActivity activity, Server server) {
        activity.selectedServer = server;
        // The flag is the drawable named by the lower-cased country code, so "DE" looks up "de"; a
        // missing drawable gives id 0.
        activity.flagImage.setImageResource(activity.getResources().getIdentifier(
                server.getCountryCode().toLowerCase(), "drawable", activity.getPackageName()));
        activity.countryText.setText(server.getCountryName());
    }
}
