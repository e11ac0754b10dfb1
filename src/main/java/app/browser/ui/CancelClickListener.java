/*
 * Dialog button listener that cancels the request held inside an SslErrorHandler. Every kind takes
 * the same branch, so the kind value does not change the outcome.
 */
package app.browser.ui;

import android.content.DialogInterface;

import client.SslErrorHandler;

/**
 * Cancels the suspended SSL load.
 */
public final class CancelClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final SslErrorHandler handler;

    public CancelClickListener(SslErrorHandler handler, int kind) {
        this.kind = kind;
        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                handler.handler.cancel();
                break;
            default:
                handler.handler.cancel();
                break;
        }
    }
}
