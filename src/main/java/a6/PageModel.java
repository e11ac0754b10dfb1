package a6;

/**
 * How a page is presented: its url and its bars.
 */
public class PageModel {
    public String url;
    public StatusBarConfig statusBar;
    public NavigationBarConfig navigationBar;
    public PageConfig page;

    public void applyDefaults() {
        if (statusBar == null) {
            statusBar = new StatusBarConfig();
        }
        if (navigationBar == null) {
            navigationBar = new NavigationBarConfig();
        }
        if (page == null) {
            page = new PageConfig();
        }
    }
}
