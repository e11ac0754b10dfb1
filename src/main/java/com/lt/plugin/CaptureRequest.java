package com.lt.plugin;

import android.content.Intent;

import app.browser.ui.ResultCallback;

/**
 * A camera capture for a page's file input, started once the camera permission is known.
 */
public final class CaptureRequest {
    public enum Type { Photo, Video }

    public final ChooserCallback callback;

    public CaptureRequest(ChooserCallback callback) {
        this.callback = callback;
    }

    /**
     * A null intent means the permission was refused: the page gets no file.
     */
    public void deliver(PayContext context, Intent intent) {
        if (intent == null) {
            callback.deliver(null);
            return;
        }
        context.pendingCallback = new ResultCallback(callback, context, intent);
        context.startActivityForResult(intent, 5173);
    }
}
