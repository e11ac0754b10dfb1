package com.lt.app;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import a5.BitmapLoader;

import app.browser.ui.BitmapCallback;

import java.util.Locale;

import n5.z_2;

/**
 * Receives a script's image result as a string. A usable string is decoded directly, and otherwise
 * the image url is fetched again.
 */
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
        // Ten characters or fewer count as no data, for example an empty string or "null".
        if (TextUtils.isEmpty(dataUri) || dataUri.length() <= 10) {
            // 带上 Referer 和 Cookie 重新请求图片
            z_2 request = n5.k_2.ʽ(this.webView.getContext());
            request.ˆ("GET", this.url);
            String referer = this.webView.getUrl();
            // A null page url or cookie removes that header instead of sending it empty.
            if (referer == null) {
                request.ʽ().ʻ.remove("Referer".toLowerCase(Locale.US));
            } else {
                request.ʽ().ʾ("Referer", referer);
            }
            String cookie = this.webView.getCookie(this.url);
            if (cookie == null) {
                request.ʽ().ʻ.remove("Cookie".toLowerCase(Locale.US));
            } else {
                request.ʽ().ʾ("Cookie", cookie);
            }
            n5.l_2 task = new n5.o_2(request);
            d5.j_2 future;
            if (task.ʻ.ʿ == null) {
                future = n5.l_2.ʾ;
            } else {
                n5.d_2 fetcher = task.ʼ(0, 0);
                if (fetcher.ʽ != null) {
                    future = new d5.j_2<>();
                    p5.b_2 info = fetcher.ʽ;
                    future.ـ(info.ˈ, info.ˆ, null);
                } else {
                    n5.g_2.c_2 contextReference = task.ʻ.ʼ;
                    n5.e_2 pending = new n5.e_2();
                    pending.ˊ = contextReference;
                    b5.g_2.ʿ(n5.k_2.ˏ, new h.e_2(task, fetcher, pending, 1));
                    future = pending;
                }
            }
            // This path ends in ResultDispatchCallback kind 0, which calls onBitmap even after an
            // error.
            future.ˏ(new ResultDispatchCallback(0, callback));
        } else {
            // A longer string is decoded straight to a bitmap without any request.
            callback.onBitmap(AppUtils.decodeBitmap(dataUri));
        }
    }
}
