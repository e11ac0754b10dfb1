package app.share;

import a6.PageConfig;

/**
 * A presented page's screen.
 */
public interface PresentHost {
    void applyPageConfig(PageConfig config);

    void finish();
}
