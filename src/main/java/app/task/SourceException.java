/*
 * Checked exception that carries only a message string.
 */
package app.task;

public final class SourceException extends Exception {
    public SourceException(String s) {
        super(s);
    }
}
