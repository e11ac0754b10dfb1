package helper;

/**
 * How a screen wants its page: hasRefresh says whether refresh is given.
 */
public final class PageOptions {
    public boolean hasRefresh;
    public boolean refresh;
}
