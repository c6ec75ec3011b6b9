/*
 * Opens ServerListActivity for a result with request code 101, so the server tapped there comes
 * back to MainActivity under that code.
 */
package com.welsavia.vpn.activity;

import android.content.Intent;
import android.view.View;

class CardViewShareClickListener implements View.OnClickListener {

    private final MainActivity activity;

    CardViewShareClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivityForResult(new Intent(activity, ServerListActivity.class), 101);
    }
}
