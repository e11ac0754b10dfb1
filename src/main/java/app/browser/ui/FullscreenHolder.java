package app.browser.ui;

import android.webkit.WebChromeClient;

/**
 * The page whose video is full screen, and how to tell the web view it ended.
 */
public final class FullscreenHolder {
    public final PluginPage page;
    public WebChromeClient.CustomViewCallback callback;

    public FullscreenHolder(PluginPage page) {
        this.page = page;
    }
}
