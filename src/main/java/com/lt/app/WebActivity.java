package com.lt.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lt.plugin.PluginConfig;
import com.x6v8.xinyuan.R;

import app.browser.ui.MenuClickListener;
import app.browser.ui.NavDrawer;
import app.browser.ui.PluginPage;
import app.share.WebActivityHandler;
import model.AppConfig;
import web.BitmapLoader;

/**
 * The main browser screen: the configured site in a web view, with its title bar and drawer.
 */
public class WebActivity extends ThemedWebActivity implements App.ConfigHandler {
    public PluginPage page;
    public BitmapLoader webView;
    public NavDrawer navDrawer;
    /**
     * The newest version offered so far, so the downloaded config does not offer it again.
     */
    public int offeredVersion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        addLayoutListener();
        AppConfig config = App.getConfig();
        PluginConfig pluginConfig = new PluginConfig(this, findViewById(R.id.content));
        pluginConfig.progressBar = findViewById(R.id.progress);
        page = new PluginPage(pluginConfig);
        page.load(config, false, null);
        webView = page.webView;
        // Night mode is followed from the start, as ThemedWebActivity does on a change.
        if ("default".equals(getPageHelper().settings.theme.theme)) {
            webView.setForceDark(null);
        }
        ImageView menu = findViewById(R.id.menu);
        menu.setOnClickListener(new MenuClickListener(webView, config, menu, this));
        if (config.drawer != null) {
            navDrawer = new NavDrawer(findViewById(R.id.drawer), webView, config.drawer);
        }
        Uri data = getIntent().getData();
        loadPage(data != null ? data.toString() : config.homeUrl, false);
        checkUpdate(config);
        SkipChecker.check(this, config, false);
        App.getInstance().refresh(this, false, false);
    }

    @Override
    public View getContentView() {
        return webView;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent.getData() != null) {
            loadPage(intent.getData().toString(), false);
        }
    }

    /**
     * Loads the url here; clearHistory forgets the pages before it.
     */
    public void loadPage(String url, boolean clearHistory) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        webView.loadUrl(url, null);
        if (clearHistory) {
            webView.clearHistory();
        }
    }

    public void exitApp() {
        finishAffinity();
    }

    @Override
    public void onBackPressed() {
        if (navDrawer != null && navDrawer.closeDrawer()) {
            return;
        }
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onConfig(AppConfig config) {
        checkUpdate(config);
    }

    @Override
    public void onFallback(AppConfig current) {
    }

    /**
     * Offers the update when the config announces a newer version than this one.
     */
    public void checkUpdate(AppConfig config) {
        if (config != null && config.up_ver > Math.max(App.getInstance().version, offeredVersion) && !TextUtils.isEmpty(config.up_url)) {
            offeredVersion = config.up_ver;
            new WebActivityHandler(this, config.up_msg, config.up_url, config.up_force).sendEmptyMessage(0);
        }
    }
}
