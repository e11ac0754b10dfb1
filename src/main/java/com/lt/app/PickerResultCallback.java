/*
 * Shared callback whose three untyped fields change meaning with the entry point and kind. As a
 * PayCallback with kind 2, it turns a permission result into a capture intent for a
 * CaptureRequest; with any other kind, it closes a progress dialog and reports a picked uri back
 * to a JavaScript call. handleResult hides a LoadingDialog and forwards a string, and
 * onCacheCleared reloads or navigates a WebActivity's web view.
 */
package com.lt.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import app.dispatch.DispatchRunnable;

import com.lt.plugin.CaptureRequest;
import com.lt.plugin.PayCallback;
import com.lt.plugin.PayContext;
import com.lt.plugin.ResultCallback;
import com.lt.plugin.Tools;

import app.dialog.ProgressDialog;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;

import app.share.CacheCleaner;
import app.share.JsResponder;
import app.share.LoadingDialog;
import app.share.StringResultHandler;

import bridge.JsCallContext;

public final class PickerResultCallback implements ResultCallback, CacheCleaner.CacheCleanListener, PayCallback {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public PickerResultCallback(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public void onPayResult(Object data, Serializable extra) {
        switch (kind) {
            case 2: {
                CaptureRequest req = (CaptureRequest) this.first;
                CaptureRequest.Type kind = (CaptureRequest.Type) this.second;
                PayContext ctx = (PayContext) this.third;
                // data must be a non-null Boolean here; when it is false, the intent stays null
                // and deliver still runs with it.
                Boolean granted = (Boolean) data;
                Intent intent = null;
                if (granted.booleanValue()) {
                    intent = new Intent();
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    // Ordinal 0 captures an image into the cache file _capture.jpg, removes any
                    // earlier file first, and passes its content uri as EXTRA_OUTPUT. Ordinal 1
                    // captures video with no output extra. Any other ordinal leaves an intent with
                    // only the default category and no action.
                    int ordinal = kind.ordinal();
                    if (ordinal == 0) {
                        final String fName = "_capture.jpg";
                        File file = Tools.cacheFile(ctx, fName);
                        if (file.exists()) {
                            file.delete();
                        }
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Tools.getUriForFile(ctx, file));
                        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                    } else if (ordinal == 1) {
                        intent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
                    }
                }
                req.deliver(ctx, intent);
                break;
            }
            default: {
                JsResponder.ResultSender sender = (JsResponder.ResultSender) this.first;
                ProgressDialog dialog = (ProgressDialog) this.second;
                JsCallContext call = (JsCallContext) this.third;
                Uri uri = (Uri) data;
                JsResponder res = sender.controller;
                // The dialog is closed on both paths; a null uri skips the media scan and is
                // reported as failure through sendResult's boolean.
                dialog.dismiss();
                if (uri != null) {
                    Tools.scanMedia(res.webView.getContext(), uri);
                }
                JsResponder.sendResult(res, uri != null, call);
                break;
            }
        }
    }

    @Override
    public void handleResult(Object data) {
        Activity activity = (Activity) this.first;
        LoadingDialog loading = (LoadingDialog) this.second;
        StringResultHandler callback = (StringResultHandler) this.third;
        String result = (String) data;
        activity.runOnUiThread(new DispatchRunnable(6, loading));
        // A null result reaches the handler as the empty string, so the handler never gets null
        // from this path.
        callback.handleString(result == null ? "" : result);
    }

    // Cache cleared
    @Override
    public void onCacheCleared() {
        WebActivity activity = (WebActivity) this.first;
        String url = (String) this.second;
        HashMap headers = (HashMap) this.third;
        // An equal url reloads the current page; otherwise the url is loaded with the headers held
        // in the third field.
        if (url.equals(activity.webView.getUrl())) {
            activity.webView.reload();
        } else {
            activity.webView.loadUrl(url, headers);
        }
    }
}
