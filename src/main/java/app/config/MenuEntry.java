package app.config;

/**
 * A drawer entry: its name, icon url, url and how it opens (0 here, 1 outside, 2 in the browser).
 */
public class MenuEntry {
    public String n;
    public String i;
    public String u;
    public int m;
}
