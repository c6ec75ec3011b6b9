/*
 * A Runnable that only calls MainActivity.requestVpnPermission and keeps no state of its own.
 */
package com.welsavia.vpn.activity;

class StartVpnRunnable implements Runnable {

    private final MainActivity activity;

    StartVpnRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.requestVpnPermission();
    }
}
