/*
 * Common base of the app's screens: onCreate gives each one its own ServerStore, so subclasses may
 * use serverStore only after calling super.onCreate.
 */
package com.welsavia.vpn.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.welsavia.vpn.model.Server;
import com.welsavia.vpn.model.ServerStore;

public class BaseActivity extends AppCompatActivity {

    Server currentServer;
    boolean vpnStarting;
    ServerStore serverStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        serverStore = new ServerStore(this);
    }
}
