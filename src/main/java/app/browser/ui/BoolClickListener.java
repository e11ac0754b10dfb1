/*
 * Dialog button listener that settles a pending choice: kind 0 completes a ConfirmHandler with
 * true, and any other kind passes Boolean.FALSE to a ResultCallback.
 */
package app.browser.ui;

import android.content.DialogInterface;

import com.lt.plugin.ResultCallback;
import confirm.ConfirmHandler;

/**
 * Click listener whose action is chosen by an integer kind.
 */
public final class BoolClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    /**
     * onClick casts this according to kind, so its type must match the kind or the click throws
     * ClassCastException.
     */
    public final Object target;

    public BoolClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                ((ConfirmHandler) target).complete(true);
                break;
            default:
                ((ResultCallback) target).onChooserResult(Boolean.FALSE);
                break;
        }
    }
}
