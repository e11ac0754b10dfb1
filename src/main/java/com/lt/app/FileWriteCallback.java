package com.lt.app;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import app.dispatch.DispatchRunnable;
import app.io.IoUtils;

import com.koushikdutta.async.future.FutureCallback;
import com.lt.plugin.Tools;

import java.io.IOException;
import java.io.OutputStream;

import app.share.LoadingDialog;
import app.share.StringResultHandler;

/**
 * One class handles two jobs chosen by kind. Kind 0 scans a loaded bitmap, and any other value
 * finishes a written file.
 */
public final class FileWriteCallback implements FutureCallback {
    public final int kind;
    public final Context context;
    public final Object payload;
    public final Object extra;

    public FileWriteCallback(Context context, Object payload, Object extra, int kind) {
        this.kind = kind;
        this.context = context;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public final void onCompleted(Exception error, Object data) {
        switch (kind) {
            case 0: {
                Activity activity = (Activity) this.context;
                LoadingDialog loading = (LoadingDialog) this.payload;
                StringResultHandler callback = (StringResultHandler) this.extra;
                Bitmap bitmap = (Bitmap) data;

                // On an error or a null bitmap, the loading dialog is handled on the UI thread and
                // the handler gets null.
                if (error == null && bitmap != null) {
                    AppUtils.scanBitmap(bitmap, new PickerResultCallback(activity, loading, callback, 0));
                } else {
                    activity.runOnUiThread(new DispatchRunnable(6, loading));
                    callback.handleString(null);
                }
                break;
            }
            default: {
                Uri uri = (Uri) this.payload;
                PickerResultCallback callback = (PickerResultCallback) this.extra;
                OutputStream stream = (OutputStream) data;
                // A failed load gives no stream. The stream is closed even when flushing failed.
                // Flush errors are only logged, and the result is still sent.
                try {
                    if (stream != null) stream.flush();
                } catch (IOException io) {
                    io.printStackTrace();
                } finally {
                    IoUtils.closeQuietly(stream);
                }
                // The media scan runs whether or not the write failed. The callback gets the uri,
                // or no uri with the error message.
                Tools.scanMedia(this.context, uri);
                callback.onResult(error == null ? uri : null, error == null ? null : error.getMessage());
                break;
            }
        }
    }
}
