/*
 * Dialog button listener that lets the load held in an SslErrorHandler proceed despite the
 * certificate error. Every kind takes the same branch, so kind does not alter the result.
 */
package app.browser.ui;

import android.content.DialogInterface;

import client.SslErrorHandler;

/**
 * Continues the suspended SSL load.
 */
public final class ProceedClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final SslErrorHandler handler;

    public ProceedClickListener(SslErrorHandler handler, int kind) {
        this.kind = kind;
        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                handler.handler.proceed();
                break;
            default:
                handler.handler.proceed();
                break;
        }
    }
}
