package client;

import android.net.http.SslError;

import web.BitmapLoader;

/**
 * A load stopped by a certificate error, waiting for the user.
 */
public final class SslErrorHandler {
    public final android.webkit.SslErrorHandler handler;
    public final BitmapLoader webView;
    public final SslError error;

    public SslErrorHandler(android.webkit.SslErrorHandler handler, BitmapLoader webView, SslError error) {
        this.handler = handler;
        this.webView = webView;
        this.error = error;
    }
}
