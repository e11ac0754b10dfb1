package com.lt.plugin;

import android.os.Handler;
import android.os.Looper;

import okhttp3.Response;

/**
 * The two callbacks of an HTTP call: the response on the network thread, then the result on the
 * main thread.
 */
public class HttpHelper {

    public interface DownloadCallback {
        void onFinished(Exception error, Object result);
    }

    public interface ResponseCallback {
        void onResponse(Response response);
    }

    /**
     * Hands the result to the callback on the main thread.
     */
    public static void finish(final DownloadCallback callback, final Object result, final Exception error) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onFinished(error, result));
        }
    }
}
