package app.browser.ui;

import android.view.View;

/**
 * The view whose screen shows that the cache was cleared.
 */
public final class CacheClearView {
    public final View view;

    public CacheClearView(View view) {
        this.view = view;
    }
}
