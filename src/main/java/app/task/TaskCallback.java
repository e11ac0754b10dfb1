/*
 * One class implements many callback interfaces, and each method casts target to the type that
 * callback acts on. Inside methods that serve several uses, kind picks the branch. A caller must
 * therefore pair each kind with a matching target, or the cast fails with ClassCastException when
 * the callback fires. The branches cover pay results, save and cache-clear toasts, response bodies
 * handed to Downloader.finish, installing a downloaded update, progress display and object
 * construction through Gson's ConstructorConstructor.
 */
package app.task;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.webkit.ValueCallback;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.reflect.TypeToken;
import com.x6v8.xinyuan.R;

import com.lt.app.AppUtils;
import com.lt.app.AppUtils2;
import com.lt.app.UnknownSourcesClickListener;

import com.lt.plugin.Downloader;
import com.lt.plugin.PayCallback;
import com.lt.plugin.PayContext;
import com.lt.plugin.PayManager;
import com.lt.plugin.ResultCallback;

import app.browser.ui.CacheClearView;
import app.browser.ui.LongClickListener;
import app.browser.ui.PluginPage;
import app.browser.ui.ProgressTracker;
import app.callback.CompleteCallback;
import app.callback.ReadyListener;
import model.AppConfig;
import model.PayOrder2;
import app.dialog.ProgressDialog;
import app.future.Promise;
import app.future.PromiseListener;
import app.future.Transformer;
import app.launch.Launcher;
import refresh.RefreshLayout;
import app.share.CacheCleaner;
import app.share.FileChooserHandler;
import app.share.ProgressUpdater;
import app.share.PayResultCallback;
import app.share.ShareSource;
import app.share.UpdateDownloader;
import web.BitmapLoader;
import app.widget.LoadTask;

import login.WxLoginCallback;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Collections;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Shared callback whose behaviour depends on {@link #kind}; {@link #target} is the object it acts on.
 */
final public class TaskCallback implements ReadyListener,
        RefreshLayout.Listener, ShareSource.Listener,
        CacheCleaner.CacheCleanListener,
        ResultCallback,
        ProgressTracker.Listener,
        ObjectConstructor, Downloader.DownloadCallback,
        PayCallback, Downloader.Reporter,
        PromiseListener,
        CompleteCallback {
    public final Object target;
    public final int kind;

    /**
     * Both fields are final, so the kind and target pair is fixed for the instance's lifetime.
     */
    public TaskCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onPayResult(Object result, Serializable error) {
        // Kind 12 passes result as a Boolean to a PayContext listener; every other kind treats
        // result and error as boxed Long byte counts. Example: result 2048000 and error 4096000
        // give progress 2000 of max 4000.
        switch (kind) {
            case 12:
                PayContext.Listener listener = (PayContext.Listener) target;
                listener.onResult((Boolean)result);break;
            default:
                // sizes arrive in bytes, the dialog shows KiB
                ((ProgressDialog)target).setMax((int)((long) error/1024));
                ((ProgressDialog)target).setProgress((int)((long) result/1024));
                break;
        }
    }

    @Override
    public void complete(boolean ok) {
        // true starts the LoadTask and false cancels it.
        if (ok) ((LoadTask) target).start();
        else ((LoadTask) target).cancel();
    }

    /**
     * Rejects the Promise target with the given error type and no extra value.
     */
    @Override
    public void fail(Exception e, ErrorType type) {
        ((Promise) target).reject(e,type,null);
    }

    /**
     * Relay registers kind 0 with its wrapped stream, so a ready signal makes flush push queued
     * chunks.
     */
    @Override
    public void onReady() {
        ((Relay)target).flush();
    }

    @Override
    public void handleResult(Object result) {
        // Kind 4 toasts the save outcome, with null meaning failure. Kind 10 forwards the result
        // as text, empty when null. Every other kind expects a Boolean and either launches with
        // the request's params or cancels the pay context.
        switch (kind) {
            case 4: {
                BitmapLoader biv = ((LongClickListener) target).view;
                if(result == null) {
                    Toast.makeText(biv.getContext(), "保存失败", Toast.LENGTH_SHORT).show();
                }
                else {
                    Toast.makeText(biv.getContext(), R.string.long_click_save_succ, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 10: {
                ResultCallback cb = (ResultCallback) target;
                final String text = result == null ? "" : (String) result;
                if (cb != null) {
                    cb.onResult(text);
                }
                break;
            }
            default: {
                PayManager.PayRequest payRequest = (PayManager.PayRequest) target;
                PayContext context = payRequest.context;
                if((boolean) result) {
                    Launcher.launch(context,payRequest.params);
                }
                else {
                    context.cancel();
                }
                break;
            }
        }
    }

    @Override
    public void onCacheCleared() {
        // The success toast uses the context of the view that triggered the clear.
        CacheClearView clearView = (CacheClearView) target;
        AppUtils2.showToast(clearView.view.getContext(), R.string.act_clear_cache_ok);
    }

    @Override
    public void onResponse(Response response) {
        // Failing to read the body leaves the result null, and finish gets that error.
        Downloader.DownloadCallback callback = (Downloader.DownloadCallback) target;
        // A missing body leaves both result and error null for finish.
        ResponseBody body = response.body();
        String result = null;
        Exception error = null;
        if (body != null) {
            try {
                result = body.string();
            } catch (Exception e) {
                error = e;
            }
        }
        Downloader.finish(callback, result, error);
    }

    @Override
    public Object construct() {
        // target must be a java.lang.reflect.Type; with no registered instance creators, Gson uses
        // its default constructor lookup for that type.
        return new ConstructorConstructor(Collections.emptyMap()).get(TypeToken.get((Type) target)).construct();
    }

    @Override
    public Promise wrap(Object value) {
        // Applies the Transformer and wraps its output in a new Promise.
        return new Promise(((Transformer)target).transform(value));
    }

    public Boolean isInRange(Integer code) {
        // limit is fixed at -1, so the max test always passes. A null target gives false;
        // otherwise a negative code passes and any other code is decided by isValidMin.
        Integer limit = -1;
        final AppConfig appConfig = (AppConfig) target;
        return appConfig != null
                && (limit < 0 || appConfig.isValidMax(limit))
                && (code < 0 || appConfig.isValidMin(code));
    }

    @Override
    public void onDownloaded(Exception error, Object result) {
        // Kinds 8 and 9 forward to a pay-result or WxLoginCallback. Every other kind treats target
        // as an UpdateDownloader and result as the downloaded File.
        switch (kind) {
            case 8:
                ((PayResultCallback)target).onPayResult(((PayOrder2)result), error);
                break;
            case 9:
                ((WxLoginCallback)target).onPayResult(result, error);break;
            default: {
                UpdateDownloader downloader = (UpdateDownloader) target;
                File file = (File) result;
                ProgressDialog dialog = downloader.progressDialog;
                // The progress dialog is dismissed and cleared before checking the outcome,
                // whether the download succeeded or not.
                if (dialog != null) {
                    dialog.dismiss();
                    downloader.progressDialog = null;
                }
                // Only an existing, non-empty file without error is installed; otherwise a long
                // failure toast appears unless the downloader is silent.
                if (error == null && file != null && file.exists() && file.length() > 0L) {
                    Context context = downloader.context;
                    // Android 8+ needs the "install unknown apps" permission for the downloaded package
                    if (context.getApplicationInfo().targetSdkVersion > 26 && Build.VERSION.SDK_INT >= 26) {
                        // If this install attempt succeeds the work is done; if it fails and the
                        // app may not request installs, the user is sent to settings instead.
                        if (AppUtils.installApk(context, file)) {
                            return;
                        }
                        if (!context.getPackageManager().canRequestPackageInstalls()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setMessage(R.string.perm_no_unknow);
                            builder.setPositiveButton(R.string.go_setting, new UnknownSourcesClickListener(context, file));
                            builder.setNegativeButton(R.string.cancel, null);
                            builder.create().show();
                            return;
                        }
                    }
                    // Reached for older targets or devices, or when install permission already
                    // exists, in which case installation is tried again.
                    AppUtils.installApk(context, file);
                } else if (!downloader.silent) {
                    Toast.makeText(downloader.context, R.string.down_file_fail, Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
    }

    /**
     * Kind 1 reloads the refreshed page.
     */
    @Override
    public void onRefresh() {
        ((PluginPage) target).webView.reload();
    }

    /**
     * Kind 19 shows an upload's progress; any other kind shows a download's in its dialog.
     */
    @Override
    public void onProgress(long done, long total) {
        // Kind 19 updates on the host's UI thread and skips the update if the dialog has gone by
        // then; other kinds pass done and total to accept.
        if (kind == 19) {
            FileChooserHandler handler = (FileChooserHandler) target;
            handler.host.runOnUiThread(() -> {
                if (handler.progressDialog != null) new ProgressUpdater(handler, total, done).run();
            });
        } else {
            accept(done, total);
        }
    }

    @Override
    public void deliverUris(Uri[] uris) {
        // A null target simply drops the uris.
        final ValueCallback<Uri[]> callback = ((ValueCallback<Uri[]>)target);
        if (null != callback) callback.onReceiveValue(uris);
    }

    /**
     * This form always uses kind 13, and only the callback becomes the target.
     */
    public TaskCallback(Downloader downloader, Downloader.DownloadCallback callback) {
        this.kind = 13;
        this.target = callback;
    }
}
