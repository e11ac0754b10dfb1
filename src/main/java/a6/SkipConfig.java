package a6;

import java.util.List;

/**
 * The splash: its countdown in seconds, where a click on it goes, and how long the app must be
 * away before it shows again (re_ad seconds; below 0 never).
 */
public class SkipConfig {
    public int re_ad = -1;
    public int time;
    public String url;
    public List<String> links;
    /**
     * The overlay follows the countdown instead of the content.
     */
    public boolean ov;
}
