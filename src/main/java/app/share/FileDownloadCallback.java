/*
 * Completes a file download in one of two flows, chosen by which constructor built the object.
 * kind 0 attaches the downloaded file to a share intent and hands it to DownloadHelper.share. kind
 * 1 passes the downloaded image to DownloadHelper.shareImageFile. Both first post a
 * DispatchRunnable with the progress dialog to the main looper, and onPayResult casts the generic
 * fields back according to kind.
 */
package app.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import bridge.JsCallContext;
import model.ShareContent;
import app.dialog.ProgressDialog;
import app.dispatch.DispatchRunnable;
import app.image.ImageHolder;
import com.lt.plugin.IWx;
import com.lt.plugin.PayCallback;
import com.lt.plugin.Tools;
import com.x6v8.xinyuan.R;

import java.io.File;
import java.io.Serializable;

public final class FileDownloadCallback implements PayCallback {

    /**
     * kind 0 comes from the share-intent constructor and kind 1 from the image constructor; any
     * value other than 0 takes the default branch.
     */
    public final int kind;

    /**
     * What these fields hold depends on kind. For kind 0: owner is an Activity, context a
     * JsCallContext, payload an Intent and extra a ShareContent. For kind 1: owner is a
     * DownloadContext, context a Context, payload an ImageHolder and extra an IWx.
     */
    public final Object owner;

    public final Dialog dialog;

    public final Object context;

    public final Object payload;

    public final Object extra;

    public FileDownloadCallback(final ProgressDialog dialog, final Activity activity, final JsCallContext callContext, final Intent shareIntent, final ShareContent content) {
        this.kind = 0;
        this.dialog = dialog;
        this.owner = activity;
        this.context = callContext;
        this.payload = shareIntent;
        this.extra = content;
    }

    public FileDownloadCallback(final DownloadHelper.DownloadContext downloadContext, final ProgressDialog dialog, final Context context, final ImageHolder imageHolder, final IWx plugin) {
        this.kind = 1;
        this.owner = downloadContext;
        this.dialog = dialog;
        this.context = context;
        this.payload = imageHolder;
        this.extra = plugin;
    }

    @Override
    public void onPayResult(final Object arg1, final Serializable arg2) {
        switch(this.kind) {
            case 0: {
                final Activity activity = (Activity) this.owner;
                final JsCallContext callContext = (JsCallContext) this.context;
                final Intent shareIntent = (Intent) this.payload;
                final ShareContent content = (ShareContent) this.extra;
                final File downloadedFile = (File) arg1;
                final String errorMsg = (String) arg2;
                if (this.dialog != null) {
                    new Handler(Looper.getMainLooper()).post(new DispatchRunnable(7, this.dialog));
                }
                // A null file means the download failed. The page receives code 1 with the
                // down_file_fail text, and the intent is never started.
                if (downloadedFile == null) {
                    JsResponder.dispatchResult(activity, 1, activity.getString(R.string.down_file_fail), callContext, false);
                    break;
                }
                // The file is turned into a Uri by Tools.getUriForFile and attached as
                // EXTRA_STREAM.
                final Uri fileUri = Tools.getUriForFile(activity, downloadedFile);
                shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                // The share content's MIME type wins. Otherwise the type is looked up from the
                // Uri's extension in lower case, so a name ending ".JPG" is looked up as "jpg".
                String mimeType = content.content.file.mimeType;
                if (TextUtils.isEmpty(mimeType)) {
                    final String ext = MimeTypeMap.getFileExtensionFromUrl(fileUri.toString());
                    if (!TextUtils.isEmpty(ext)) {
                        final MimeTypeMap map = MimeTypeMap.getSingleton();
                        mimeType = map.getMimeTypeFromExtension(ext.toLowerCase());
                    }
                }
                // When no type can be found, the intent keeps whatever type it already had.
                if (!TextUtils.isEmpty(mimeType)) {
                    shareIntent.setType(mimeType);
                }
                DownloadHelper.share(shareIntent, content.title, activity, callContext);
                break;
            }
            default: {
                final DownloadHelper.DownloadContext downloadContext = (DownloadHelper.DownloadContext) this.owner;
                final Context context = (Context) this.context;
                final ImageHolder imageHolder = (ImageHolder) this.payload;
                final IWx plugin = (IWx) this.extra;
                // The file is passed as it is, null included, to shareImageFile together with the
                // download context's outer helper.
                final File imageFile = (File) arg1;
                if (this.dialog != null) {
                    new Handler(Looper.getMainLooper()).post(new DispatchRunnable(7, this.dialog));
                }
                DownloadHelper.shareImageFile(downloadContext.outer, context, imageFile, imageHolder, plugin);
                break;
            }
        }
    }
}
