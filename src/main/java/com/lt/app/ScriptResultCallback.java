/*
 * Receives the result of a script run in the web view for an image url and turns it into a bitmap
 * for a BitmapCallback. It either decodes the returned data uri or downloads the image again.
 */
package com.lt.app;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import web.BitmapLoader;

import app.browser.ui.BitmapCallback;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

public final class ScriptResultCallback implements ValueCallback {
    public final BitmapCallback callback;
    public final BitmapLoader webView;
    public final String url;

    public ScriptResultCallback(BitmapCallback callback, BitmapLoader webView, String url) {
        this.callback = callback;
        this.webView = webView;
        this.url = url;
    }

    @Override
    public final void onReceiveValue(Object value) {
        BitmapCallback callback = this.callback;
        String dataUri = (String) value;
        // A result that is empty or 10 characters or shorter, such as the four-character string
        // null, triggers a GET with the page url as Referer and the image url's cookies. The
        // bitmap then comes back through ResultDispatchCallback kind 0.
        if (TextUtils.isEmpty(dataUri) || dataUri.length() <= 10) {
            // 带上 Referer 和 Cookie 重新请求图片
            Builders.Any.B request = Ion.with(this.webView.getContext()).load("GET", this.url);
            request.setHeader("Referer", this.webView.getUrl());
            request.setHeader("Cookie", this.webView.getCookie(this.url));
            request.asBitmap().setCallback(new ResultDispatchCallback(0, callback));
        } else {
            callback.onBitmap(AppUtils.decodeBitmap(dataUri));
        }
    }
}
