package com.welsavia.vpn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.wikisoftt.vpn.fastvpn.fast.proxy.R;

// The first launch: what the app does, and a button to the main screen
public class StepActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step);
        findViewById(R.id.btnStart).setOnClickListener(view -> {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_first_launch", false).apply();
            startActivity(new Intent(this, MainActivity.class));
            finish();
        });
    }
}
