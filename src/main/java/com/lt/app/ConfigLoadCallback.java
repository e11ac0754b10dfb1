/*
 * Handles a finished configuration download. It decodes the bytes with app.key, then saves and
 * applies non-empty text; otherwise it hands the current config to onFallback when fallback is not
 * allowed. Unless skipDelay is set, it schedules DispatchRunnable(5, app) on the main thread two
 * seconds later.
 */
package com.lt.app;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.dispatch.DispatchRunnable;

import c6.Codec;

import com.lt.plugin.Downloader;

public final class ConfigLoadCallback implements Downloader.DownloadCallback {
    public final App app;
    public final App.ConfigHandler callback;
    public final boolean allowFallback;
    public final boolean skipDelay;

    public ConfigLoadCallback(App app, App.ConfigHandler callback, boolean allowFallback, boolean skipDelay) {
        this.app = app;
        this.callback = callback;
        this.allowFallback = allowFallback;
        this.skipDelay = skipDelay;
    }

    @Override
    public final void onDownloaded(Exception e, Object data) {
        App app = this.app;
        String configText = null;
        byte[] responseData = (byte[]) data;
        // Null or zero-length data leaves configText null; the exception argument is never read,
        // so only the bytes decide success.
        if (responseData != null && responseData.length > 0) {
            configText = Codec.decodeBytes(responseData, app.key);
        }
        App.ConfigHandler callback = this.callback;
        if (!TextUtils.isEmpty(configText)) {
            SharedPreferences prefs = App.prefs();
            // The text is stored with the current app.version before it is applied, so it is saved
            // even when no callback is registered.
            prefs.edit().putInt("k_lt_ver", app.version).putString("k_lt", configText).apply();
            if (callback != null) {
                app.applyConfig(configText, callback, this.allowFallback);
            }
        } else if (callback != null && !this.allowFallback) {
            callback.onFallback(app.config);
        }
        if (!this.skipDelay) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new DispatchRunnable(5, app), 2000L);
        }
    }
}
