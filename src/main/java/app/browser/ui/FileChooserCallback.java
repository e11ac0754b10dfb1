/*
 * Adapts a multi-Uri chooser result to a callback expecting one Uri: only the first entry is
 * forwarded, and a null or empty array forwards null after logging.
 */
package app.browser.ui;

import android.net.Uri;
import android.util.Log;
import android.webkit.ValueCallback;

/**
 * Forwards the first chosen Uri, or null, to the wrapped value callback.
 */
public final class FileChooserCallback implements ValueCallback {
    public final ValueCallback callback;

    public FileChooserCallback(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object result) {
        Uri[] uris = (Uri[]) result;
        Uri uri = (uris != null && uris.length > 0) ? uris[0] : null;
        Log.d("DDD openFileChooser", uri != null ? uri.toString() : "NULL");
        callback.onReceiveValue(uri);
    }
}
