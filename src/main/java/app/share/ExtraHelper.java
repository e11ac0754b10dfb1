package app.share;

/**
 * Extra features a web screen may add.
 */
public class ExtraHelper {
}
