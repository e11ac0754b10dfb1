/*
 * Callback bound to a PayContext: activity results are ignored, and a menu result with allowed
 * false starts AppUtils.startScan on that activity with both other arguments null.
 */
package com.lt.app;

import androidx.activity.result.ActivityResultCallback;

import web.BitmapLoader;

import com.lt.plugin.PayContext;

public final class PageCallbackHandler implements BitmapLoader.LoadCallback, ActivityResultCallback {
    public final PayContext activity;

    public PageCallbackHandler(PayContext activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(Object data) {
        // 返回结果无需处理
    }

    @Override
    public void onMenuResult(Object webView, boolean allowed) {
        if (!allowed) {
            AppUtils.startScan(this.activity, null, null);
        }
    }
}
