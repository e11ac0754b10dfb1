/*
 * Dialog dismiss listener with two behaviors chosen by kind: kind 0 completes a DispatchHandler
 * with true, and any other kind finishes the WebActivity given as target, so closing the dialog
 * also closes that screen.
 */
package app.browser.ui;

import android.content.DialogInterface;

import com.lt.app.WebActivity;

import dispatch.DispatchHandler;

/**
 * Dismiss listener whose action is chosen by an integer kind.
 */
public final class DismissListener implements DialogInterface.OnDismissListener {
    public final int kind;
    public final Object target;

    public DismissListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        switch (kind) {
            case 0:
                ((DispatchHandler) target).complete(true);
                break;
            default:
                ((WebActivity) target).finish();
                break;
        }
    }
}
