/*
 * Decides where link navigations go. One that comes within 250 ms of the tab view's last touch
 * stays in the WebView (false); any later one is opened through LTTabView.openUrl and kept out of
 * the WebView (true). Both overloads apply the same rule.
 */
package app.browser.ui;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lt.app.views.LTTabView;

/**
 * 链接处理：距上次触屏250毫秒以上的跳转交给标签页打开
 */
public final class LinkInterceptClient extends WebViewClient {

    public final LTTabView tabView;

    public LinkInterceptClient(LTTabView tabView) {
        super();
        this.tabView = tabView;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        long elapsed = System.currentTimeMillis() - this.tabView.lastTouchTime;
        if (elapsed < 250L) {
            return false;
        }

        String url = request.getUrl().toString();
        LTTabView.openUrl(this.tabView, url);
        return true;
    }

    @SuppressWarnings("deprecation")
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        long elapsed = System.currentTimeMillis() - this.tabView.lastTouchTime;
        if (elapsed >= 250L) {
            LTTabView.openUrl(this.tabView, url);
            return true;
        }
        return false;
    }
}
