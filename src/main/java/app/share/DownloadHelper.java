/*
 * Shares a web page or an image from the web view through WeChat, Weibo or the system's share
 * sheet. start builds a helper only for a PageTitle or ImageSaveTarget with a non-empty url.
 * execute either shows a three-item chooser that calls execute again, or goes straight to a
 * channel. Pages are shared at once, while images outside Weibo are first downloaded to a cache
 * file under a progress dialog and handed to a WeChat or save callback. finishSave and
 * shareImageFile finish those paths, and share reports the outcome to the calling page when there
 * is a call context.
 */
package app.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.koushikdutta.ion.Ion;
import com.lt.app.AppUtils2;
import com.lt.app.ResultDispatchCallback;
import com.lt.plugin.Downloader;
import com.lt.plugin.HttpHelper;
import com.lt.plugin.IWeibo;
import com.lt.plugin.IWx;
import com.lt.plugin.PluginConstants;
import com.lt.plugin.Tools;
import com.x6v8.xinyuan.R;

import java.io.File;

import app.browser.ui.ResultHandler;
import app.dialog.ProgressDialog;
import app.image.ImageHolder;
import app.task.TaskCallback;
import bridge.JsCallContext;
import okhttp3.Response;
import web.BitmapLoader;

/**
 * The share panel for a page or an image in the web view: WeChat, Weibo or the system's share.
 */
public final class DownloadHelper {

    /**
     * Describes a page to share: start requires url, and title is put before the url in the system
     * share's text.
     */
    public static final class PageTitle {
        public String url;
        public String title;
        public String text;
    }

    public interface TitleConsumer {
        void onShareResult(PageTitle title);
    }

    public static final class ImageSaveTarget {
        public String url;
        /**
         * The channel chosen, -1 while the panel is to be shown.
         */
        public int mode = -1;
        /**
         * finishSave reads this path but execute never sets it, so it must hold the saved image
         * file before finishSave runs.
         */
        public String path;
    }

    /**
     * Holds the helper that created it in outer; execute hands a new one to SaveImageCallback, and
     * DownloadContext does the same for FileDownloadCallback.
     */
    public final class SaveImageTask {
        public final DownloadHelper outer = DownloadHelper.this;
    }

    public final class DownloadContext {
        public final DownloadHelper outer = DownloadHelper.this;
    }

    /**
     * A downloaded script or object.
     */
    public interface DownloadCallback extends Downloader.DownloadCallback {
        /**
         * This is the single abstract method, so a lambda or method reference can serve as a
         * Downloader callback; onDownloaded forwards both arguments here unchanged.
         */
        void onScriptLoaded(Exception error, Object result);

        @Override
        default void onDownloaded(Exception error, Object result) {
            onScriptLoaded(error, result);
        }
    }

    public interface ScriptLoadCallback extends HttpHelper.ResponseCallback {
        /**
         * Same pattern for HTTP responses: onResponse forwards to this method, the only one left
         * to implement.
         */
        void onDownloadResult(Response response);

        @Override
        default void onResponse(Response response) {
            onDownloadResult(response);
        }
    }

    /**
     * execute and finishSave cast view's context to Activity, so the view must belong to an
     * Activity; target is a PageTitle or ImageSaveTarget when built through start, and a null
     * context means no page gets an answer.
     */
    public final BitmapLoader view;
    public final Object target;
    public final JsCallContext context;

    public DownloadHelper(BitmapLoader view, Object target, JsCallContext context) {
        this.view = view;
        this.target = target;
        this.context = context;
    }

    /**
     * Null when there is nothing to share.
     */
    public static DownloadHelper start(BitmapLoader view, Object target, JsCallContext context) {
        // A target of any other type gives a null url, so it is rejected just like an empty one.
        String url = target instanceof PageTitle ? ((PageTitle) target).url : target instanceof ImageSaveTarget ? ((ImageSaveTarget) target).url : null;
        return TextUtils.isEmpty(url) ? null : new DownloadHelper(view, target, context);
    }

    /**
     * Shares through channel which: 0 WeChat, 1 Weibo, 2 the system; -1 lets the user choose.
     */
    public void execute(int which) {
        Activity activity = (Activity) view.getContext();
        if (which < 0) {
            // The item positions 0, 1 and 2 match the channel numbers, so a tap calls execute
            // again with its index; this path shares nothing itself.
            new AlertDialog.Builder(activity).setItems(new CharSequence[]{activity.getText(R.string.share_wx),
                    activity.getText(R.string.share_weibo), activity.getText(R.string.share_system)}, (d, i) -> execute(i)).show();
            return;
        }
        // The plugin is looked up only for the chosen channel; the system share (2) needs none.
        IWx wx = which == 0 ? (IWx) PluginConstants.getPlugin("Wx") : null;
        IWeibo weibo = which == 1 ? (IWeibo) PluginConstants.getPlugin("Weibo") : null;
        if ((which == 0 && wx == null) || (which == 1 && weibo == null)) {
            AppUtils2.showMessage(activity, R.string.no_plugin);
            return;
        }
        if (target instanceof PageTitle) {
            PageTitle page = (PageTitle) target;
            if (which == 0) {
                wx.shareWebPage();
            } else if (which == 1) {
                // For Weibo, the page's document.title is read first, and the page and the Weibo
                // plugin go on with that result.
                view.evaluateJavascript("document.title", new ScriptValueCallback(page, 0, new ResultHandler(this, 0, weibo)));
            } else {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(page.title) ? page.url : page.title + " " + page.url);
                share(intent, page.title, activity, context);
            }
            return;
        }
        ImageSaveTarget image = (ImageSaveTarget) target;
        // The channel is stored on the shared target before any download, so anything that reads
        // the target later sees it.
        image.mode = which;
        if (which == 1) {
            weibo.share();
            return;
        }
        ProgressDialog.ProgressDialogBuilder builder = new ProgressDialog.ProgressDialogBuilder(activity);
        builder.title = activity.getText(R.string.downloading);
        builder.progress(0, true);
        ProgressDialog dialog = builder.build();
        // The name depends only on the url's hash, so sharing the same url again reuses and
        // overwrites the same cache file.
        File file = Tools.cacheFile(activity, "share_" + Math.abs(image.url.hashCode()) + ".jpg");
        // The dialog closes below for either callback, so FileDownloadCallback gets none.
        Object callback = which == 0 ? new FileDownloadCallback(new DownloadContext(), null, activity, new ImageHolder(), wx)
                : new SaveImageCallback(new SaveImageTask(), image, file, false, activity);
        // The progress dialog is dismissed before dispatch, on success and failure alike; e is the
        // error and f the written file.
        Ion.with(activity).load(image.url).progressHandler(new TaskCallback(0, dialog)).write(file).setCallback((e, f) -> {
            dialog.dismiss();
            new ResultDispatchCallback(1, callback).onCompleted(e, f);
        });
    }

    public void handleFailure() {
        AppUtils2.showToast(view.getContext(), R.string.share_fail);
    }

    /**
     * The image is in the file at target's path: it goes to the system's share.
     */
    public void finishSave(boolean showToast) {
        Activity activity = (Activity) view.getContext();
        ImageSaveTarget image = (ImageSaveTarget) target;
        if (showToast) {
            AppUtils2.showToast(activity, R.string.long_click_save_succ);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // The file goes out as a content uri from Tools.getUriForFile, and the flag on the next
        // line lets the receiving app read it.
        intent.putExtra(Intent.EXTRA_STREAM, Tools.getUriForFile(activity, new File(image.path)));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share(intent, null, activity, context);
    }

    /**
     * Opens the system's share for the intent; a page that asked gets 0, or 1 when nothing can
     * share it.
     */
    public static void share(Intent intent, String title, Activity activity, JsCallContext context) {
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Code stays 0 once the chooser starts, even if the user backs out; only
        // ActivityNotFoundException makes it 1.
        int code = 0;
        try {
            activity.startActivity(Intent.createChooser(intent, title));
        } catch (ActivityNotFoundException e) {
            code = 1;
        }
        if (context != null) {
            JsResponder.dispatchResult(activity, code, null, context, false);
        }
    }

    /**
     * Sends a downloaded image to WeChat with its thumbnail.
     */
    public static void shareImageFile(DownloadHelper helper, Context context, File file, ImageHolder holder, IWx plugin) {
        // A null file means the download failed, so the user sees a toast and WeChat is not
        // called.
        if (file == null) {
            AppUtils2.showToast(context, R.string.long_click_down_failed);
            return;
        }
        holder.path = file.getPath();
        LoadingDialog popup = AppUtils2.createLoadingDialog(helper.view, 0);
        Ion.with(context).load(file).asBitmap().setCallback(new BitmapLoadCallback(helper, popup, holder, plugin));
    }

    public static void notifyResult(HttpHelper.DownloadCallback callback, Object result, Exception error) {
        Downloader.finish(callback, result, error);
    }
}
