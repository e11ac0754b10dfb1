package helper;

import android.content.Context;

import app.share.WebChromeHelper;

/**
 * What waits for a permission: onGranted goes on, the callback is told of a refusal.
 */
public final class PermissionHost {
    public final Context context;
    public final WebChromeHelper.PageLoadHelper callback;
    public final Runnable granted;

    public PermissionHost(Context context, WebChromeHelper.PageLoadHelper callback, Runnable granted) {
        this.context = context;
        this.callback = callback;
        this.granted = granted;
    }

    public void onGranted() {
        granted.run();
    }
}
