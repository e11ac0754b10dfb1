package widget;

/**
 * Work a click starts.
 */
public interface Clickable {
    void run();
}
