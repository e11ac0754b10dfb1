package app.config;

import java.util.List;

/**
 * The navigation drawer: colours (background, text, icons, header background, header text), the
 * header image, its parts (f bits) and its entries.
 */
public class DrawerConfig {
    public String cb = "#FFFFFF";
    public String ct = "#333333";
    public String ci = "#666666";
    public String hc = "#3F51B5";
    public String ht = "#FFFFFF";
    public String hi;
    /**
     * 0 header, 1 header image, 6 share, 7 refresh, 8 clear cache, 9 scan, 10 exit.
     */
    public int f;
    public List<MenuEntry> ms;

    public boolean isEnabled(int bit) {
        return (f >> bit & 1) != 0;
    }
}
