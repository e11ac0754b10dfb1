package chooser;

/**
 * What opens the file chooser for a page.
 */
public abstract class ChooserBase {
}
