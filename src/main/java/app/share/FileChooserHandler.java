/*
 * Sends an HTTP request on behalf of a page call and can upload one chosen file with it. start
 * checks the URL, then either opens a file chooser when allowMultiple is set or calls
 * onFilesChosen(null) directly. onFilesChosen normalises the method, builds an Ion request from
 * params, body and headers, copies the chosen file into a cache file for a multipart part, shows a
 * progress dialog or a loading popup, and attaches a result listener. Errors and successes go back
 * to the page as JSON, with a status in "a" and the text in "b".
 */
package app.share;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;

import com.lt.app.AppUtils2;
import com.lt.app.UploadResultListener;
import com.lt.plugin.IntentUtils;
import com.lt.plugin.PayContext;
import com.lt.plugin.Tools;
import com.x6v8.xinyuan.R;

import bridge.JsCallContext;
import app.dialog.ProgressDialog;
import app.dispatch.DispatchCallback;
import app.future.FileResultListener;
import app.model.RequestOptions;
import app.task.TaskCallback;

import com.koushikdutta.async.future.Future;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public final class FileChooserHandler implements FileChooser.FileChooserCallback {

    public final PayContext host;
    public final boolean allowMultiple;
    public final RequestOptions options;
    public final JsCallContext callContext;

    /**
     * Set only at the end of onFilesChosen, once the request has started; it stays null if
     * validation or the file copy fails.
     */
    public Future pendingCall = null;
    /**
     * At most one of these is set, and only when the indicator is on: the progress dialog for
     * uploads, the loading popup for plain requests.
     */
    public ProgressDialog progressDialog = null;
    public LoadingDialog loadingPopup = null;

    public FileChooserHandler(final PayContext host, final boolean allowMultiple, final RequestOptions options, final JsCallContext callContext) {
        this.host = host;
        this.allowMultiple = allowMultiple;
        this.options = options;
        this.callContext = callContext;
    }

    public static void start(final PayContext host, final boolean allowMultiple, final RequestOptions options, final JsCallContext callContext) {
        final FileChooserHandler handler = new FileChooserHandler(host, allowMultiple, options, callContext);

        // Only http and https URLs pass. An empty URL or one with another scheme answers the page
        // with an error, and nothing is sent.
        if (!TextUtils.isEmpty(options.url) && (URLUtil.isHttpUrl(options.url) || URLUtil.isHttpsUrl(options.url))) {
            if (allowMultiple) {
                // Choose files to upload
                final Intent intent = IntentUtils.createContentIntent(options.chooseMime);
                FileChooser.show(host, options.menuItems, intent, handler);
            } else {
                // No files to upload — just run the request
                handler.onFilesChosen(null);
            }
        } else {
            handler.sendError("url should start with http:// or https://");
        }
    }

    @Override
    public void onFilesChosen(final Uri[] selectedFiles) {
        // In upload mode, a null or empty selection ends here with an error; in plain mode
        // selectedFiles is always null.
        if (allowMultiple && (selectedFiles == null || selectedFiles.length == 0)) {
            sendError("no file to upload");
            return;
        }

        final RequestOptions options = this.options;
        // A missing method defaults to GET, and the upper-cased form is written back so later
        // comparisons see upper case; for example, "post" becomes "POST".
        final String upperMethod = options.method == null ? "GET" : options.method.toUpperCase();
        options.method = upperMethod;

        // Defaulting to true means the unboxing of indicator further down never meets null.
        if (options.indicator == null) {
            options.indicator = Boolean.TRUE;
        }

        // Uploads keep PUT and otherwise become POST, so GET turns into POST. Plain requests keep
        // POST, PUT, DELETE or HEAD and fall back to GET for anything else, so PATCH turns into
        // GET.
        if (allowMultiple) {
            if (!TextUtils.equals(upperMethod, "PUT")) {
                options.method = "POST";
            }
        } else {
            if (!TextUtils.equals(upperMethod, "POST") &&
                    !TextUtils.equals(options.method, "PUT") &&
                    !TextUtils.equals(options.method, "DELETE") &&
                    !TextUtils.equals(options.method, "HEAD")) {
                options.method = "GET";
            }
        }

        final PayContext activity = host;
        Builders.Any.B request = Ion.with(activity).load(options.method, options.url);

        final boolean isWriteMethod = TextUtils.equals(options.method, "POST") ||
                TextUtils.equals(options.method, "PUT");

        if (options.params != null && !options.params.isEmpty()) {
            final Set<Map.Entry<String, Object>> entries = options.params.entrySet();
            for (Map.Entry<String, Object> entry : entries) {
                final String key = entry.getKey();
                final String value = String.valueOf(entry.getValue());
                // POST and PUT carry params in the body: as multipart fields when uploading, so
                // they travel with the file, and as form fields otherwise. Every other method
                // appends params to the query string.
                if (isWriteMethod) {
                    if (allowMultiple) {
                        request.setMultipartParameter(key, value);
                    } else {
                        request.setBodyParameter(key, value);
                    }
                } else {
                    request.addQuery(key, value);
                }
            }
        } else {
            // The raw body is used only when there are no params, and only for POST or PUT; when
            // params are present it is ignored.
            if (isWriteMethod && !TextUtils.isEmpty(options.body)) {
                request.setStringBody(options.body);
            }
        }

        if (options.headers != null && !options.headers.isEmpty()) {
            final Set<Map.Entry<String, Object>> entries = options.headers.entrySet();
            for (Map.Entry<String, Object> entry : entries) {
                // Header values are converted with String.valueOf, so a null value is sent as the
                // text "null".
                request.setHeader(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }

        File uploadFile = null;
        if (allowMultiple) {
            // When no field name is given, the multipart part is named "file".
            if (TextUtils.isEmpty(options.name)) {
                options.name = "file";
            }
            // Only the first chosen file is uploaded, and any further selections are ignored.
            final Uri firstFile = selectedFiles[0];
            String displayName = Tools.getDisplayName(activity.getContentResolver(), firstFile);
            if (TextUtils.isEmpty(displayName)) {
                // A fallback name is used so the cache file still gets a non-empty name when the
                // provider reports none.
                displayName = "_";
            }

            // The content is first copied into a cache file. A copy error answers the page and
            // sends nothing.
            uploadFile = Tools.cacheFile(activity, displayName);
            FileOutputStream fos = null;
            InputStream input = null;

            try {
                fos = new FileOutputStream(uploadFile);
                input = activity.getContentResolver().openInputStream(selectedFiles[0]);
                // The content is copied in 512 KiB chunks until read reports no more bytes.
                byte[] buffer = new byte[524288];
                int len;
                while ((len = input.read(buffer)) > 0) {
                    fos.write(buffer, 0, len);
                }
                fos.flush();
            } catch (Exception e) {
                e.printStackTrace();
                sendError("file not readable");
                return;
            } finally {
                // Each stream is closed in its own try block, so a failure closing one still lets
                // the other close; close errors are dropped.
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (Exception ignored) {
                }
                try {
                    if (input != null) {
                        input.close();
                    }
                } catch (Exception ignored) {
                }
            }

            // The part is labelled with the content resolver's type for the first file; when that
            // type is unknown, null is passed.
            final String mimeType = activity.getContentResolver().getType(firstFile);
            if (TextUtils.isEmpty(mimeType)) {
                request.setMultipartFile(options.name, null, uploadFile);
            } else {
                request.setMultipartFile(options.name, mimeType, uploadFile);
            }

            // Upload progress is reported to a TaskCallback built with code 19 and this handler.
            request.uploadProgress(new TaskCallback(19, this));
        }

        if (options.indicator) {
            if (allowMultiple) {
                // The dialog counts from 0 to 100 and cannot be dismissed by back or by an outside
                // touch; only its Cancel button, wired to DispatchCallback(19, this), leaves it
                // early.
                ProgressDialog.ProgressDialogBuilder builder = new ProgressDialog.ProgressDialogBuilder(activity);
                builder.content = activity.getText(R.string.uploading);
                builder.showProgressText = true;
                builder.progress(100, false);
                builder.cancelable = false;
                builder.cancelOnTouchOutside = false;
                builder.negativeText(R.string.cancel);
                builder.onNegative = new DispatchCallback(19, this);
                this.progressDialog = builder.build();
            } else {
                // Plain requests show a loading popup attached to the content view, and none
                // appears if that view is not found.
                final View content = activity.findViewById(R.id.content);
                if (content != null) {
                    this.loadingPopup = AppUtils2.createLoadingDialog(content, 0);
                }
            }
        }

        // dataType "stream" answers the body's bytes; any other value its text. Both listeners get
        // uploadFile, which is null when nothing is uploaded.
        if ("stream".equals(options.dataType)) {
            pendingCall = request.asInputStream();
            pendingCall.setCallback(new UploadResultListener(this, 1, uploadFile));
        } else {
            pendingCall = request.asString();
            pendingCall.setCallback(new FileResultListener(this, 1, uploadFile));
        }
    }

    /**
     * Answers with {"a":2,"b":message} at bridge code 0; the failure is signalled only inside the
     * JSON, and JSON errors are just printed.
     */
    public void sendError(String message) {
        try {
            final JSONObject obj = new JSONObject();
            obj.put("a", 2);
            obj.put("b", message);
            JsResponder.dispatchResult(host, 0, obj.toString(), callContext, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Answers with {"a":1,"b":data} at bridge code 0, the same shape as sendError but with status
     * 1.
     */
    public void sendSuccess(String data) {
        try {
            final JSONObject obj = new JSONObject();
            obj.put("a", 1);
            obj.put("b", data);
            JsResponder.dispatchResult(host, 0, obj.toString(), callContext, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
