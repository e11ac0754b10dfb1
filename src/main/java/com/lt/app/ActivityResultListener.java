/*
 * Forwards the string extra "present_result" from an activity result with request code 234 to the
 * ResultHandler, clearing the PayContext's pendingCallback first.
 */
package com.lt.app;

import android.content.Intent;

import share.ResultHandler;

import com.lt.plugin.PayContext;

public final class ActivityResultListener implements PayContext.ResultListener {

    public ActivityResultListener(PayContext context, ResultHandler callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 234) {
            context.pendingCallback = null;
            // A missing intent yields an empty string rather than null.
            String result = intent != null ? intent.getStringExtra("present_result") : "";
            callback.onResult(result);
        }
    }

    public final PayContext context;
    public final ResultHandler callback;

}
