/*
 * Main web activity that publishes itself in the static instance field while alive, shows the
 * trail message when the config is missing or its pd is below 1, and exits when it is started
 * again with the _exit extra.
 */
package com.lt.app;

import android.content.Intent;
import android.os.Bundle;

import model.AppConfig;

import com.x6v8.xinyuan.R;

public class MainActivity extends WebActivity {
    public static MainActivity instance;

    @Override
    public final void onCreate(Bundle state) {
        MainActivity.instance = this;
        super.onCreate(state);
        App app = App.instance;
        AppConfig config = app == null ? null : app.config;
        if (config == null || config.pd < 1) {
            MessageUtils.showMessage(this, this.getString(R.string.trail), null);
        }
    }

    @Override
    public final void onDestroy() {
        MainActivity.instance = null;
        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        if (intent != null && intent.getBooleanExtra("_exit", false)) {
            this.exitApp();
        } else {
            super.onNewIntent(intent);
        }
    }
}
