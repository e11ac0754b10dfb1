package model;

/**
 * The loading popup a page asks for.
 */
public class PopupConfig {
    public boolean visible;
    public int style;
    public String foregroundColor;
    public String backgroundColor;
}
