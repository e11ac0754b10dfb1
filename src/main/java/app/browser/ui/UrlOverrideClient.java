/*
 * Page client that asks the user about SSL errors, cancels HTTP auth prompts, and sends each
 * navigated URL to the external opener, the system browser or this WebView. The remaining page
 * hooks do nothing, and request interception is declined.
 */
package app.browser.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import share.UrlRule;
import model.AppConfig;
import web.BitmapLoader;
import webview.PageClient;
import webview.WebRequest;

import com.lt.app.App;
import com.lt.app.AppUtils2;
import com.x6v8.xinyuan.R;

import client.PromptResult;
import client.SslErrorHandler;

/**
 * Page client that shows the SSL error dialog and decides where navigated URLs open.
 */
public final class UrlOverrideClient implements PageClient {
    public final Context context;
    public final BitmapLoader webView;

    public UrlOverrideClient(Context context, BitmapLoader webView) {
        this.context = context;
        this.webView = webView;
    }

    @Override
    public final void showSslErrorDialog(BitmapLoader view, SslErrorHandler holder) {
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        // The host stays empty if reading or parsing the current URL throws, so the message still
        // shows.
        String host = "";
        try {
            host = Uri.parse(holder.webView.getUrl()).getHost();
        } catch (Exception ex) { /* ignored */ }
        // Continue is wired to the negative button and cancel to the positive one; the dialog is
        // not cancelable, so the user must choose.
        builder.setMessage(view.getContext().getString(R.string.ssl_error, host))
                .setNegativeButton(R.string.ssl_continue, new ProceedClickListener(holder, 0))
                .setPositiveButton(R.string.ssl_cancel, new CancelClickListener(holder, 0))
                .setCancelable(false)
                .create()
                .show();
    }

    @Override
    public final void cancelHttpAuth(BitmapLoader view, PromptResult holder) {
        if (holder != null) {
            holder.result.cancel();
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(BitmapLoader view, WebRequest request) {
        String url = request.url;
        // URLs that isPageUrl rejects are opened outside the WebView without the browser flag.
        if (!AppUtils2.isPageUrl(url)) {
            AppUtils2.openUrl(context, url, webView.getUrl(), false);
            return true;
        }
        String forceOpen = null;
        // A xapp-target query parameter, read only when it appears past the first character,
        // overrides the page rules: browser forces the external browser, self forces this WebView.
        if (!TextUtils.isEmpty(url) && url.indexOf("xapp-target") >= 1) {
            forceOpen = Uri.parse(url).getQueryParameter("xapp-target");
        }
        AppConfig config = App.getConfig();
        // Browser rules are checked before self rules, so a URL matching both opens externally.
        if ("browser".equals(forceOpen) || (config != null && config.page != null && config.page.isBrowserPage(url))) {
            AppUtils2.openUrl(context, url, webView.getUrl(), true);
            return true;
        }
        if ("self".equals(forceOpen) || (config != null && config.page != null && config.page.isSelfPage(url))) {
            webView.loadUrl(url, App.headerProvider.headersFor(webView.getUrl()));
            return true;
        }
        // With feature 1 off, the URL loads in place. With it on, a matching URL rule decides, and
        // otherwise the config's feature 2 does; config feature 0x11 forces in-place loading
        // regardless.
        boolean needIntercept = App.hasFeature(1);
        if (needIntercept) {
            UrlRule rule = UrlRule.parse(url);
            needIntercept = rule.matched ? rule.allowed : App.getConfig().hasFeature(2);
        }
        if (!needIntercept || App.getConfig().hasFeature(0x11)) {
            webView.loadUrl(url, App.headerProvider.headersFor(webView.getUrl()));
            return true;
        }
        // Every branch returns true, so the WebView never runs its own default navigation for
        // these URLs.
        AppUtils2.openUrl(context, url, webView.getUrl(), false);
        return true;
    }

    @Override
    public final void onPageLoadStarted(String str) {
    }

    @Override
    public final void onPageLoadFinished(String str) {
    }

    @Override
    public final WebResourceResponse interceptRequest(BitmapLoader view, String url) {
        return null;
    }

    @Override
    public final boolean shouldOverrideRequest(BitmapLoader view, WebRequest request) {
        return false;
    }

    @Override
    public final void onPageCommitted(String str) {
    }
}
