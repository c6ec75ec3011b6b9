package com.welsavia.vpn.activity;

// After a failed connection: connects to another server
class RetryConnectRunnable implements Runnable {

    private final MainActivity activity;

    RetryConnectRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MessageCallback.showServer(activity, activity.pickRandomServer());
        activity.startVpnConnection();
    }
}
