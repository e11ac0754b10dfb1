package share;

import com.lt.app.App;
import com.lt.app.AppUtils;

import model.AppConfig;

/**
 * The config's link rules: the first whose pattern is found in the url decides whether the link
 * leaves the app.
 */
public final class UrlRule {
    public String pattern;
    /**
     * True sends a matching link out of the app.
     */
    public boolean out;

    public boolean matched;
    public boolean allowed;

    public static UrlRule parse(String url) {
        UrlRule result = new UrlRule();
        AppConfig config = App.getConfig();
        if (config != null && config.rules != null) {
            for (UrlRule rule : config.rules) {
                if (rule != null && AppUtils.regexFind(rule.pattern, url)) {
                    result.matched = true;
                    result.allowed = rule.out;
                    break;
                }
            }
        }
        return result;
    }
}
