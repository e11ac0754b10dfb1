package bridge;

import webview.PageClient;

/**
 * The web view as its clients see it.
 */
public interface WebHost {
    PageClient getPageClient();
}
