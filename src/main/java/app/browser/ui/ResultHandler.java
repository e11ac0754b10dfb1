/*
 * Serves several unrelated callback interfaces with two untyped slots, first and second, cast per
 * method. kind selects the branch in onCancel (5 or other) and onTaskResult (1, 2 or other). The
 * other callbacks ignore it. In onTaskResult, case 1 chains a transform into a follow-up promise
 * and case 2 forwards a settlement with a cancellation fallback. The default case completes an
 * extra target before the main one.
 */
package app.browser.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.PermissionRequest;

import com.lt.app.AppUtils2;
import com.lt.plugin.IWeibo;
import com.lt.plugin.PayCallback;
import com.lt.plugin.ResultCallback;
import com.lt.plugin.Tools;
import com.x6v8.xinyuan.R;

import java.io.Serializable;
import java.util.concurrent.CancellationException;

import async.Promise;
import async.Promise.Handler;
import async.Promise.Settler;
import async.Transformer;
import common.DispatchCallback;
import app.dialog.ProgressDialog.CancelListener;
import app.share.DownloadHelper.PageTitle;
import app.share.DownloadHelper.TitleConsumer;
import helper.DownloadInfo;
import helper.PermissionHost;
import app.share.ShareHelper.ShareOptions;
import app.share.UpdateDownloader;
import app.share.WebActivityHandler;
import web.BitmapLoader.BitmapListener;

public final class ResultHandler implements ResultCallback, Handler, BitmapListener, CancelListener, PayCallback, TitleConsumer {

    public final int kind;
    public final Object first;
    public final Object second;

    public ResultHandler(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Both branches start an UpdateDownloader. Kind 5 takes the URL from second and the context
     * from the DownloadInfo, with the "down" label. Any other kind takes the URL from the
     * handler's title field and uses the newUpdateAvailable label.
     */
    @Override
    public void onCancel() {
        switch (kind) {
            case 5: {
                DownloadInfo downloadInfo = (DownloadInfo) this.first;
                final String url = (String) this.second;
                Context context = downloadInfo.context;
                UpdateDownloader downloader = new UpdateDownloader(context, url);
                downloader.startDownload(context.getString(R.string.down));
                break;
            }
            default: {
                WebActivityHandler webActivityHandler = (WebActivityHandler) this.first;
                Activity activity = (Activity) this.second;
                final String url = webActivityHandler.title;
                UpdateDownloader updateDownloader = new UpdateDownloader(activity, url);
                updateDownloader.startDownload(activity.getString(R.string.newUpdateAvailable));
                break;
            }
        }
    }

    /**
     * When loading is set, the bitmap goes to the nested handler if there is one. Otherwise it is
     * saved through a DispatchCallback of kind 6.
     */
    @Override
    public void onBitmapReady(Bitmap image) {
        ShareOptions params = (ShareOptions) this.first;
        Context context = (Context) this.second;
        if (params.loading) {
            if (params.params != null) {
                params.params.handleResult(image);
            }
        } else {
            Tools.saveBitmap(context, image, new app.browser.ui.DispatchCallback(context, 6, params));
        }
    }

    /**
     * Case 1: a success value is transformed into the next promise, which is then adopted. An
     * incoming error, or one thrown by the transform, completes the promise with that error
     * instead.
     */
    @Override
    public void onTaskResult(Exception e, Object val, Settler callback) {
        switch (kind) {
            case 1: {
                Promise promise = (Promise) this.first;
                Transformer transform = (Transformer) this.second;
                if (e == null) {
                    Promise next;
                    try {
                        next = transform.transform(val);
                    } catch (Exception ex) {
                        promise.tryComplete(ex, null, callback);
                        // Leaving here skips adopt, so a transform failure is not followed by
                        // adopting a promise that was never built.
                        break;
                    }
                    promise.adopt(next, callback);
                } else {
                    promise.tryComplete(e, null, callback);
                }
                break;
            }
            case 2: {
                Promise source = (Promise) this.first;
                Promise target2 = (Promise) this.second;
                // The target gets the value only if the source accepted this settlement. If the
                // source was already settled, the target gets a CancellationException.
                if (source.tryComplete(e, val, callback)) {
                    target2.tryComplete(null, val, callback);
                } else {
                    target2.tryComplete(new CancellationException(), val, callback);
                }
                break;
            }
            // On success the extra target is completed first, with a null settler; anything it
            // throws becomes the error for the main target. The main target is always completed,
            // and it receives val even when an error is passed.
            default: {
                DispatchCallback custom = (DispatchCallback) this.first;
                Promise target = (Promise) this.second;
                Exception ex = e;
                if (ex == null) {
                    try {
                        ((Promise) custom.target).tryComplete(null, val, null);
                    } catch (Exception thrown) {
                        ex = thrown;
                    }
                }
                target.tryComplete(ex, val, callback);
                break;
            }
        }
    }

    @Override
    public void handleResult(Object result) {
        PermissionRequest request = (PermissionRequest) this.first;
        String[] resources = (String[]) this.second;
        // A true result grants exactly the stored resources; false denies the whole request.
        boolean granted = (Boolean) result;
        if (granted) {
            request.grant(resources);
        } else {
            request.deny();
        }
    }

    /**
     * Here the boolean is a permission consent. Granting stores "file_choose_agreed" as true
     * before calling onGranted. Denying notifies the host's callback, if any, with null and shows
     * a toast.
     */
    @Override
    public void onPayResult(Object grantedObj, Serializable ignored) {
        final PermissionHost host = (PermissionHost) this.first;
        SharedPreferences prefs = (SharedPreferences) this.second;
        boolean granted = (Boolean) grantedObj;
        if (granted) {
            // apply updates the in-memory preferences at once and writes to disk in the
            // background.
            prefs.edit().putBoolean(PREF_AGREED, true).apply();
            host.onGranted();
        } else {
            if (host.callback != null) {
                host.callback.onDenied(null);
            }
            Tools.showToast(host.context, "缺少相册权限");
        }
    }

    private static final String PREF_AGREED = "file_choose_agreed";

    /**
     * A non-empty page title is passed to handleTitle first. The Weibo share runs whether or not
     * there is a title.
     */
    @Override
    public void onShareResult(PageTitle title) {
        IWeibo weibo = (IWeibo) this.second;
        if (!TextUtils.isEmpty(title.title)) {
            AppUtils2.handleTitle(title.title);
        }
        weibo.share();
    }
}
