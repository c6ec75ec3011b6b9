/*
 * Opens the speed_test_url string resource with ACTION_VIEW, so Android picks the app;
 * MainActivityTest checks the started intent's data against that string.
 */
package com.welsavia.vpn.activity;

import android.content.Intent;
import android.net.Uri;

import com.wikisoftt.vpn.fastvpn.fast.proxy.R;

class SpeedTestRunnable implements Runnable {

    private final MainActivity activity;

    SpeedTestRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.speed_test_url))));
    }
}
