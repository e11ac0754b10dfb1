package confirm;

/**
 * Completes a page's dialog: true for OK.
 */
public interface ConfirmHandler {
    void complete(boolean ok);
}
