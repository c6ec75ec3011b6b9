package com.welsavia.vpn.activity;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

// Shows a loaded native ad in the drawer's header when the drawer opens
class NavigationDrawerListener extends DrawerLayout.SimpleDrawerListener {

    private final MainActivity activity;

    NavigationDrawerListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        if (activity.nativeAd != null) {
            activity.loadNativeAdInto(drawerView);
        }
    }
}
