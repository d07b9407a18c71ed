/*
 * Lets the user edit the server host: the field starts with WatchApp's current host, and saving
 * trims the entry, sets it in memory, stores it in the preferences WatchApp reads at start, then
 * opens the login screen and closes this one.
 */
package com.valdavio.littleant.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.valdavio.littleant.app.WatchApp;
import com.valdavio.littleant.ui.activity.LoginActivity;
import com.valdavio.littleant.yixiaoan.R;

/**
 * Edits the server host that the API, the sockets and the web pages use.
 */
public class ApiEnvironmentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_api_environment);
        final EditText domain = (EditText) findViewById(R.id.domain);
        domain.setText(WatchApp.MOBILE_DOMAIN);
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set in memory as well, so this process uses the new host without a restart; an
                // empty entry is stored as it is.
                WatchApp.MOBILE_DOMAIN = domain.getText().toString().trim();
                getSharedPreferences(WatchApp.PREFS_API, MODE_PRIVATE).edit()
                        .putString(WatchApp.KEY_DOMAIN, WatchApp.MOBILE_DOMAIN).apply();
                startActivity(new Intent(ApiEnvironmentActivity.this, LoginActivity.class));
                finish();
            }
        });
    }
}
