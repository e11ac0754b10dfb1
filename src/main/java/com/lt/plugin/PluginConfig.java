package com.lt.plugin;

import android.view.ViewGroup;
import android.widget.ProgressBar;

/**
 * What a screen gives the web page it hosts.
 */
public final class PluginConfig {
    public final PayContext activity;
    public final ViewGroup container;
    public final PayContext host;
    public ProgressBar progressBar;
    /**
     * Null leaves pull-to-refresh to the app's feature 3.
     */
    public Boolean refreshFlag;

    public PluginConfig(PayContext activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
        this.host = activity;
    }
}
