package webview;

/**
 * A view that shows a page and can load it again.
 */
public interface BrowserView {
    interface RetryListener {
        void onRetry();
    }

    void reload();
}
