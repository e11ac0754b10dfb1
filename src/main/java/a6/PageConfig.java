package a6;

import model.PopupConfig;

/**
 * A presented page's options, with its loading popup.
 */
public class PageConfig extends PopupConfig {
    public boolean enablePullRefresh;
}
