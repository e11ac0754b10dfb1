/*
 * Builds a web view at construction, optionally wraps it in a RefreshLayout, and inserts the
 * result into the plugin container. load applies an AppConfig: it hands the web view to the
 * callback and initialises settings with a filtered base path. It then wires an optional JS
 * handler, pull-to-refresh and a loading indicator. Both the chrome client and the web client
 * share one FileChooserHelper. showPopup shows or hides a separate loading dialog kept in popup.
 * The constructor must finish before load, since load relies on webView and on refreshLayout being
 * decided.
 */
package app.browser.ui;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ProgressBar;

import com.lt.app.App;
import com.lt.app.AppUtils2;
import com.lt.plugin.PayContext;
import com.lt.plugin.PluginConfig;
import com.x6v8.xinyuan.R;

import app.dispatch.DispatchFactory;
import dispatch.MessageHandler;
import app.share.JsResponder;
import app.share.LoadingDialog;
import helper.PageOptions;
import model.AppConfig;
import model.PopupConfig;
import popup.FullscreenPopup;
import refresh.RefreshLayout;
import state.PageState;
import app.task.TaskCallback;
import web.BitmapLoader;

/**
 * 控制器
 */
public final class PluginPage {
    public final PluginConfig pluginConfig;
    /**
     * Holds the dialog opened by showPopup; it is null when showPopup has never shown one or has
     * hidden it.
     */
    public LoadingDialog popup = null;
    public final RefreshLayout refreshLayout;
    public final View contentView;
    public PayContext payContext;
    public boolean refreshEnabled;
    public PageState pageConfig;
    public Callback callback;
    public FullscreenPopup fullscreen;
    public AppConfig config;
    public final BitmapLoader webView;

    public interface Callback {
        void onWebViewCreated(BitmapLoader webView);

        void onPageLoad(String url);
    }

    public final void load(AppConfig config, boolean refresh, PageOptions opts) {
        this.config = config;
        this.refreshEnabled = refresh;
        this.pageConfig = new PageState(config);
        // The callback gets the web view before this call applies any settings or clients.
        if (callback != null) {
            callback.onWebViewCreated(webView);
        }
        final App app = App.instance;
        String baseFile = app.baseDir;
        if (refresh) {
            baseFile = DispatchFactory.appendBoth(new StringBuilder(), baseFile, "/" + "YM-RT" + "/");
        }
        // A null path from either branch becomes an empty string, so the filter below always has a
        // string to read.
        if (baseFile == null) {
            baseFile = "";
        }
        // 只保留 U+0100 以下的字符
        StringBuilder sb = new StringBuilder(256);
        // Drops every character at or above U+0100. For example, "dir/é中" keeps é (U+00E9) and
        // loses 中, giving "dir/é".
        for (int i = 0, len = baseFile.length(), next; i < len; i += next) {
            char ch = baseFile.charAt(i);
            next = 1;
            if (ch >= 0x100) {
                continue;
            }
            sb.append(ch);
        }
        baseFile = sb.toString();
        this.webView.initSettings(baseFile, this.config.ua, this.config.uaExt);
        // 注册JS拦截器
        if (this.config.hasFeature(8)) {
            JsResponder responder = new JsResponder();
            if (responder.webView == null) {
                responder.webView = this.webView;
                this.webView.setLtHandler(new MessageHandler(11, responder));
            }
        }
        if (refreshLayout != null) {
            // An option that supplies refresh overrides the config. Otherwise refresh is enabled
            // unless config feature 3 is set, so null opts with feature 3 disable it.
            refreshLayout.setEnabled(opts != null && opts.hasRefresh ? opts.refresh : !this.config.hasFeature(3));
            refreshLayout.setOnRefreshListener(new TaskCallback(1, this));
        }
        ProgressBar progressBar = null;
        LoadingDialog loadingDialog = null;
        AlphaAnimation cancelAnimation = null;
        // An ls of 1 uses the plugin's progress bar and a larger value builds a dialog in style
        // ls. At 0 or below both stay null.
        if (this.config.ls == 1) {
            progressBar = this.pluginConfig.progressBar;
        } else if (this.config.ls > 1) {
            loadingDialog = LoadingDialog.create(this.pluginConfig.activity, this.config.ls, null, null);
        }
        // Fades from opaque to transparent over 700 ms; fillAfter keeps the view transparent after
        // the fade ends.
        cancelAnimation = new AlphaAnimation(1, 0);
        cancelAnimation.setDuration(700);
        cancelAnimation.setFillAfter(true);
        // One helper is shared by both clients, so they drive the same progress bar, dialog and
        // fade.
        FileChooserHelper fileChooserHelper = new FileChooserHelper(this, progressBar, loadingDialog, cancelAnimation);
        this.webView.setWebChromeClient(new PageChromeClient(this, this.webView, fileChooserHelper));
        this.webView.setWebViewClient(new PageWebViewClient(this, this.webView, fileChooserHelper));
        // Besides the config features, this needs the app-wide feature 14.
        if (this.config != null && App.hasFeature(14)) {
            if (this.config.hasFeature(11) || this.config.hasFeature(12) || this.config.hasFeature(13) || this.config.getFlag(7)) {
                new LongClickListener(this.webView, config.menuTitle, config.menuText, config);
            }
        }
    }

    /**
     * A null hint does nothing. A visible hint opens a dialog only when none is showing, so
     * repeated calls do not stack dialogs. A hidden hint dismisses any showing dialog and clears
     * the field.
     */
    public final void showPopup(PopupConfig hint) {
        if (hint == null) {
            return;
        }
        if (hint.visible) {
            if (popup == null || !popup.isShowing()) {
                // A dialog that exists but is not showing is replaced rather than reshown.
                popup = LoadingDialog.create(this.pluginConfig.activity, hint.style, hint.foregroundColor, hint.backgroundColor);
                popup.showAtLocation(webView.getViewEx(), Gravity.CENTER, 0, 0);
            }
        } else if (popup != null) {
            if (popup.isShowing()) {
                popup.dismiss();
            }
            popup = null;
        }
    }

    public PluginPage(PluginConfig cfg) {
        this.pluginConfig = cfg;
        final PayContext activity = this.pluginConfig.activity;
        webView = AppUtils2.createWebView(activity);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        final View innerView = webView.getViewEx();
        if (activity.getResources().getBoolean(R.bool.hideVScroll)) {
            innerView.setVerticalScrollBarEnabled(false);
        }
        if (activity.getResources().getBoolean(R.bool.hideHScroll)) {
            innerView.setHorizontalScrollBarEnabled(false);
        }
        // refreshFlag is a nullable Boolean. True forces a RefreshLayout and false forbids one,
        // while null defers to App.hasFeature(3).
        if ((this.pluginConfig.refreshFlag != null && this.pluginConfig.refreshFlag)
                || (this.pluginConfig.refreshFlag == null && App.hasFeature(3))) {
            refreshLayout = new RefreshLayout(activity);
            refreshLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The web view's inner view becomes the refresh layout's child, and the wrapper is
            // what goes into the container.
            refreshLayout.addView(innerView);
            this.contentView = refreshLayout;
        } else {
            refreshLayout = null;
            contentView = innerView;
        }
        if (this.pluginConfig.container != null) {
            // Index 0 makes the page the container's first child, drawn beneath any later
            // children.
            this.pluginConfig.container.addView(contentView, 0);
        }
    }

}
