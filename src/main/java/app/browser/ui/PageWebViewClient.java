/*
 * Sends page titles to the hosting ThemedWebActivity's page helper. When the web view's context is
 * any other type, the title is dropped.
 */
package app.browser.ui;

import com.lt.app.ThemedWebActivity;

import bridge.WebHost;
import web.BitmapLoader;

public final class PageWebViewClient extends WebClientBase {

    public final PluginPage owner;

    @Override
    public final void onPageTitle(String title) {
        BitmapLoader webView = this.owner.webView;
        if (webView.getContext() instanceof ThemedWebActivity) {
            ((ThemedWebActivity) webView.getContext()).getPageHelper().setTitle(title);
        }
    }

    public PageWebViewClient(PluginPage owner, WebHost webHost, FileChooserHelper callback) {
        super(webHost, callback);
        this.owner = owner;
    }
}
