package dispatch;

import confirm.ConfirmHandler;

/**
 * Completes a page's dialog when it goes away.
 */
public interface DispatchHandler extends ConfirmHandler {
}
