/*
 * Handles a menu click by calling the page's "onMenuAction" script and passing its answer to an
 * ActionCallback of kind 0.
 */
package app.browser.ui;

import android.view.View;
import android.widget.ImageView;

import com.lt.plugin.PayContext;

import model.AppConfig;
import web.BitmapLoader;

public final class MenuClickListener implements View.OnClickListener {

    public final BitmapLoader webView;
    public final AppConfig menuAction;
    public final ImageView icon;
    public final PayContext plugin;

    @Override
    public final void onClick(View v) {
        final AppConfig action = this.menuAction;
        final BitmapLoader webview = this.webView;
        final ImageView icon = this.icon;
        final PayContext plugin = this.plugin;
        // Argument order matters: onMenuResult casts the slots as AppConfig, BitmapLoader,
        // ImageView and PayContext in exactly this order.
        this.webView.evaluateJs("onMenuAction", null, new ActionCallback(action, webview, icon, plugin, 0));
    }

    public MenuClickListener(BitmapLoader webView, AppConfig menuAction, ImageView icon, PayContext plugin) {
        this.webView = webView;
        this.menuAction = menuAction;
        this.icon = icon;
        this.plugin = plugin;
    }

}
