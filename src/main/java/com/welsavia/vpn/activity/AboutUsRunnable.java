/*
 * Shows the about dialog, with the app name as title, the installed version name put into the
 * about_version string as the message, and an OK button that only closes it.
 */
package com.welsavia.vpn.activity;

import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;

import com.wikisoftt.vpn.fastvpn.fast.proxy.R;

class AboutUsRunnable implements Runnable {

    private final MainActivity activity;

    AboutUsRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String version;
        try {
            // If the package lookup fails, the dialog still opens, with "?" as the version.
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "?";
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage(activity.getString(R.string.about_version, version))
                .setPositiveButton("OK", null)
                .show();
    }
}
