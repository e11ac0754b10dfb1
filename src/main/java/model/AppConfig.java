package model;

import java.util.List;

import a6.SkipConfig;
import app.config.DrawerConfig;
import share.UrlRule;

/**
 * The app's config, as the server sends it and the app bundles it (assets/config.json).
 */
public class AppConfig {
    /**
     * The paid level; below 1 the app is a trial.
     */
    public int pd;
    public long ltid;
    public String homeUrl;
    public String ua;
    public String uaExt;
    /**
     * Loading style: 1 the progress bar, above 1 a loading popup of that style, 0 none.
     */
    public int ls;
    /**
     * Feature bits, read by hasFeature.
     */
    public long menuTitle;
    /**
     * Option bits, read by getFlag.
     */
    public long menuText;
    /**
     * Media the file chooser may capture: 1 video, 2 audio.
     */
    public int fa = 3;
    public String theme = "default";
    public PageRules page;
    public List<UrlRule> rules;
    public SkipConfig sp_skip;
    public DrawerConfig drawer;
    public int up_ver;
    public String up_url;
    public String up_msg;
    public boolean up_force;

    /**
     * Pages that open in the browser or stay here, by the patterns found in their urls.
     */
    public static class PageRules {
        public List<String> browser;
        public List<String> self;

        public boolean isBrowserPage(String url) {
            return matches(browser, url);
        }

        public boolean isSelfPage(String url) {
            return matches(self, url);
        }

        private static boolean matches(List<String> patterns, String url) {
            if (patterns != null) {
                for (String pattern : patterns) {
                    if (com.lt.app.AppUtils.regexFind(pattern, url)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    public boolean hasFeature(int bit) {
        return (menuTitle >> bit & 1L) != 0;
    }

    public boolean getFlag(int bit) {
        return (menuText >> bit & 1L) != 0;
    }

    public boolean isValidMax(Integer value) {
        return value != null && value <= pd;
    }

    public boolean isValidMin(Integer value) {
        return value != null && value >= 0;
    }
}
