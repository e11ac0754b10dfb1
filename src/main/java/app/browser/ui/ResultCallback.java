/*
 * One class serves five unrelated listener roles, and its three Object fields mean different
 * things in each. Every callback casts holder, view and callback to its own types, so an instance
 * may be used only in the role its constructor arguments fit. onActivityResult turns a file
 * chooser result into URIs, onError resumes a promise chain, onResult sends a JS response,
 * onCustomView opens a fullscreen popup, and onDownloadResponse streams a download to a file while
 * reporting progress.
 */
package app.browser.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Size;
import android.view.View;
import android.webkit.WebChromeClient;

import com.lt.plugin.ActivityResultHandler;
import com.lt.plugin.ChooserCallback;
import com.lt.plugin.Downloader;
import com.lt.plugin.PayContext;
import com.lt.plugin.PluginConfig;
import com.lt.plugin.Task;
import com.lt.plugin.Tools;
import com.lt.plugin.ValueListener;
import androidx.fragment.app.FragmentManager;

import bridge.JsCallContext;
import popup.FullscreenPopup;
import promise.Promise;
import promise.PromiseListener;
import promise.PromiseUtils;
import app.share.CancelListener;
import app.share.JsResponder;
import app.task.TaskCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 多用途回调：文件选择结果、错误、JS 响应、全屏视图与下载响应
 */
public final class ResultCallback implements ActivityResultHandler, PayContext.Listener, Downloader.Listener,
        PromiseListener, ValueListener {
    public final Object holder;
    public final Object view;
    public final Object callback;

    /**
     * The downloader argument is not stored; callback, file and listener fill the three fields in
     * the order onDownloadResponse casts them.
     */
    public ResultCallback(Downloader downloader, TaskCallback callback, File file, CancelListener listener) {
        this.holder = callback;
        this.view = file;
        this.callback = listener;
    }

    public ResultCallback(Object holder, Object view, Object callback) {
        super();
        this.holder = holder;
        this.view = view;
        this.callback = callback;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ChooserCallback callback = (ChooserCallback) this.holder;
        PayContext context = (PayContext) this.view;
        Intent requestData = (Intent) this.callback;
        // Every other request code is ignored. pendingCallback is cleared before any result
        // handling.
        if (requestCode == 5173) {//文件选择的请求码
            context.pendingCallback = null;
            if (resultCode != Activity.RESULT_OK) {
                callback.deliver(null);
                return;
            }
            //收集回调数据集合
            ArrayList uriList = new ArrayList(1);
            // URIs are gathered in order of preference, and each later source is tried only while
            // the list is still empty: clip data items first, then FileChooserParams.parseResult,
            // then data.getData().
            if (data != null) {
                ClipData clipData = data.getClipData();
                if (clipData != null && clipData.getItemCount() > 0) {
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item ci = clipData.getItemAt(i);
                        if (ci != null && ci.getUri() != null) {
                            uriList.add(ci.getUri());
                        }
                    }
                }
                if (uriList.isEmpty()) {
                    Uri[] array = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
                    if (array != null) {
                        for (Uri i : array) {
                            if (i != null) {
                                uriList.add(i);
                            }
                        }
                    }
                }
                if (uriList.isEmpty() && data.getData() != null) {
                    uriList.add(data.getData());
                }
            }
            // When nothing came back and the request was a camera capture, the cached _capture.jpg
            // is used if it exists; this also covers a null data intent.
            if (uriList.isEmpty() && MediaStore.ACTION_IMAGE_CAPTURE.equals(requestData.getAction())) {
                File file = Tools.cacheFile(context, "_capture.jpg");
                Uri uri = !file.exists() ? null : Tools.getUriForFile(context, file);
                if (uri != null) {
                    uriList.add(uri);
                }
            }
            Uri[] uris = null;
            // An empty list shows a toast and still calls deliver, with null.
            if (uriList.isEmpty()) {
                Tools.showToast(context, "\u83b7\u53d6\u5a92\u4f53\u5931\u8d25");
            } else {
                uris = new Uri[uriList.size()];
                uriList.toArray(uris);
            }
            callback.deliver(uris);
        }
    }

    @Override
    public void onError(Exception error) {
        // All three fields are passed through with the error, so this role needs an iterator, a
        // task and a promise.
        PromiseUtils.proceed((Iterator) this.holder, (Task) this.view, (Promise) this.callback, error);
    }

    @Override
    public void onResult(Object result, Serializable error) {
        JsResponder.ResultSender sender = (JsResponder.ResultSender) this.holder;
        String id = (String) this.view;
        JsCallContext context = (JsCallContext) this.callback;
        String text = (String) result;
        Exception exception = (Exception) error;
        JSONObject data;
        try {
            // A reply is parsed only when there is no error and the text is not blank; otherwise,
            // or if parsing fails, an empty object is used. For text {"a":1} and id x, the page
            // receives {"a":1,"code":"x"}, and any code key in the text is overwritten by id.
            if ((exception == null) && (text != null) && !text.trim().isEmpty()) {
                data = new JSONObject(text);
            } else {
                data = new JSONObject();
            }
        } catch (JSONException e) {
            data = new JSONObject();
        }
        try {
            data.put("code", id);
            // Any failure while adding the code or responding is swallowed.
            sender.controller.respond(0, data.toString(), context, false);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onCustomView(Object event) {
        FullscreenHolder fsc = (FullscreenHolder) this.holder;
        View contentView = (View) this.view;
        WebChromeClient.CustomViewCallback customViewCallback = (WebChromeClient.CustomViewCallback) this.callback;
        Size size = (Size) event;
        // Equal sides count as landscape, including the 0 x 0 size that SizeCallback sends when
        // parsing fails.
        boolean portrait = size.getHeight() > size.getWidth();
        {
            PluginPage page = fsc.page;
            PluginConfig config = page.pluginConfig;
            PayContext host = config.host;
            // Without a host nothing is shown and the custom view callback is not stored.
            if (host == null) return;
            FullscreenPopup window = new FullscreenPopup();
            // The popup is recorded on the page before the fragment manager check, so
            // page.fullscreen is set even when the popup cannot be shown.
            page.fullscreen = window;
            window.portrait = portrait;
            FragmentManager hs = host.getSupportFragmentManager();
            if (hs != null) {
                window.contentView = contentView;
                window.show(hs, "fullscreen");//在活动页面上展示全屏窗口
            }
            fsc.callback = customViewCallback;
        }
    }

    @Override
    public void onDownloadResponse(Response response) {
        TaskCallback callback = (TaskCallback) this.holder;
        File target = (File) this.view;
        CancelListener listener = (CancelListener) this.callback;
        Exception err = null;
        InputStream in = null;
        FileOutputStream out = null;
        ResponseBody body = response.body();
        if (body == null) {
            Downloader.finish(callback, null, new Exception("failed response"));
        } else {
            // Missing parent directories are created first so that opening the output stream can
            // succeed.
            if (target.getParentFile() != null && !target.getParentFile().exists()) {
                target.getParentFile().mkdirs();
            }
            try {
                // contentLength is -1 when the length is unknown, and that value is passed to
                // every progress report.
                long total = body.contentLength();
                in = body.source().inputStream();
                out = new FileOutputStream(target);
                // Data is copied in chunks of up to 4 MiB, with a progress report after each
                // chunk.
                byte[] buffer = new byte[4 * 1024 * 1024];
                long current = 0;
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    current += len;
                    Downloader.reportProgress(current, total, listener);
                }
                // One final report is sent after the loop, so an empty body still reports 0 once.
                Downloader.reportProgress(current, total, listener);
            } catch (Exception e) {
                e.printStackTrace();
                err = e;
            } finally {
                // Each stream is closed in its own try, so a failing close on one does not skip
                // the other.
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (Exception ignored) {
                }
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (Exception ignored) {
                }
            }
            // On success the file is passed on with no error; after any copy error the file
            // argument is null and the exception is passed.
            Downloader.finish(callback, err == null ? target : null, err);
        }
    }
}
