/*
 * Routes an Ion future's result by kind: kind 0 hands the bitmap to a BitmapCallback, and any
 * other kind passes a file to a PayCallback's onResult.
 */
package com.lt.app;

import android.graphics.Bitmap;

import app.browser.ui.BitmapCallback;

import com.koushikdutta.async.future.FutureCallback;
import com.lt.plugin.PayCallback;

import java.io.File;

public final class ResultDispatchCallback implements FutureCallback {
    public final int kind;
    public final Object target;

    public ResultDispatchCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCompleted(Exception error, Object data) {
        switch (kind) {
            case 0: {
                BitmapCallback callback = (BitmapCallback) target;
                Bitmap bitmap = (Bitmap) data;
                // A failure is only printed; the callback is still called, with whatever bitmap
                // arrived, which may be null.
                if (error != null) {
                    error.printStackTrace();
                }
                callback.onBitmap(bitmap);
                break;
            }
            default: {
                PayCallback pay = (PayCallback) target;
                File file = (File) data;
                // Success sends the file with a null message; failure sends null with the error's
                // message.
                pay.onResult(error == null ? file : null, error == null ? null : error.getMessage());
                break;
            }
        }
    }
}
