/*
 * One callback object serves several asynchronous interfaces; the constructor fixes which operands
 * are held in target and value, and each interface method casts them to the types it expects. The
 * (BitmapLoader, String) constructor sets kind 3 for script injection, and the (DownloadHelper,
 * TypeToken, callback) one sets kind 4 for JSON downloads. The general constructor serves activity
 * results, geolocation permission replies and handleResult. Only handleResult branches on kind: 2
 * downsamples a picked image, 6 saves and optionally shares a captured image, and anything else
 * records the file-chooser agreement.
 */
package app.browser.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.GeolocationPermissions;
import android.widget.Toast;

import share.ChooseHelper;
import app.share.ShareHelper;
import share.ShareLauncher;
import app.task.TaskCallback;
import model.ShareContent;
import web.BitmapLoader;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lt.app.AppUtils;
import com.lt.app.ScriptCache;
import app.share.DownloadHelper;
import com.lt.plugin.PayCallback;
import com.lt.plugin.PayContext;
import com.lt.plugin.ResultCallback;
import com.lt.plugin.Tools;
import com.x6v8.xinyuan.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Callback whose behavior is chosen by a kind number and two captured operands.
 */
public final class DispatchCallback
        implements PayCallback, PayContext.PermissionListener, ResultCallback, DownloadHelper.DownloadCallback,
        DownloadHelper.ScriptLoadCallback {
    /**
     * Only handleResult reads this; the other callbacks rely on the constructor having stored
     * matching operands.
     */
    public final int kind;
    /**
     * Untyped operand slots whose meaning depends on the constructor and the callback invoked; a
     * mismatch surfaces as ClassCastException at the cast.
     */
    public final Object value, target;

    public DispatchCallback(BitmapLoader webView, String name) {
        this.kind = 3;
        this.value = name;
        this.target = webView;
    }

    public DispatchCallback(Object target, int kind, Object value) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    /**
     * The helper argument is not stored; the token and the downstream callback are the only state
     * kept.
     */
    public DispatchCallback(DownloadHelper helper, TypeToken token, DownloadHelper.DownloadCallback callback) {
        this.kind = 4;
        this.target = token;
        this.value = callback;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        PayContext activity = (PayContext) target;
        File file = (File) value;
        // Only request code 1 is handled: the activity's pending callback is cleared first, and
        // the APK file held in value is installed only when the result is RESULT_OK.
        if (requestCode == 1) {
            activity.pendingCallback = null;
            if (resultCode == Activity.RESULT_OK) AppUtils.installApk(activity, file);
        }
    }

    @Override
    public void onPayResult(Object granted, Serializable ignored) {
        // Here target is the WebView geolocation callback and value the origin; the grant is
        // forwarded with retain set to true, so the decision is kept for that origin.
        GeolocationPermissions.Callback callback = (GeolocationPermissions.Callback) target;
        String origin = (String) value;
        callback.invoke(origin, (boolean) granted, true);
    }

    @Override
    public void onDownloadResult(Response result) {
        TypeToken<?> token = (TypeToken<?>) target;
        DownloadHelper.DownloadCallback callback = (DownloadHelper.DownloadCallback) value;
        // The body is parsed as JSON into the token's type. A missing body, an empty string or any
        // read or parse exception leaves out as null, and the result is always passed on with a
        // null error.
        ResponseBody body = result.body();
        Object out = null;
        try {
            if (body != null) {
                String text = body.string();
                if (!TextUtils.isEmpty(text)) {
                    out = new Gson().fromJson(text, token.getType());
                }
            }
        } catch (Exception ignore) {
            // A body that can't be read or parsed yields null.
        }
        DownloadHelper.notifyResult(callback, out, null);
    }

    @Override
    public void onScriptLoaded(Exception error, Object result) {
        BitmapLoader webView = (BitmapLoader) target;
        String name = (String) value;
        String payload = (String) result;
        // On a load error the bundled asset ym-inject.js is used instead and cached under the name
        // inject, not the requested name.
        if (error != null) {
            payload = Tools.readAssetText(webView.getContext(), "ym-inject.js");
            name = "inject";
        }
        // A null payload becomes an empty string so neither the cache nor the injection receives
        // null.
        if (payload == null) payload = "";
        ScriptCache.scriptCache.put(name, payload);
        ScriptCache.inject(webView, name, payload);
    }

    @Override
    public void handleResult(Object result) {
        switch (kind) {
            case 2: {
                ResultCallback callback = (ResultCallback) target;
                PayContext activity = (PayContext) value;
                Uri[] uris = (Uri[]) result;
                // A null or empty selection is reported as null; the callback itself may be null,
                // hence the checks.
                if (uris == null || uris.length == 0) {
                    if (callback != null) callback.onChooserResult(null);
                } else {
                    try {
                        Uri uri = uris[0];
                        ContentResolver resolver = activity.getContentResolver();
                        InputStream stream = resolver.openInputStream(uri);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // The first pass reads only the dimensions and consumes the stream, so a
                        // second stream is opened for the real decode.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeStream(stream, null, options);
                        if (stream != null) stream.close();
                        int height = options.outHeight;
                        int width = options.outWidth;
                        int inSampleSize = 1;
                        // Sample size is the larger of height/900 and width/700, each rounded. For
                        // example, a 3000-high, 2000-wide image gives round(3.33)=3 and
                        // round(2.86)=3, so 3. Images within 900x700 decode at full size.
                        if (height > 900 || width > 700) {
                            inSampleSize = Math.round(((float) height) / 900);
                            int round = Math.round(((float) width) / 700);
                            if (inSampleSize < round) inSampleSize = round;
                        }
                        options.inSampleSize = inSampleSize;
                        options.inJustDecodeBounds = false;
                        InputStream stream2 = resolver.openInputStream(uri);
                        Bitmap bitmap = BitmapFactory.decodeStream(stream2, null, options);
                        if (stream2 != null) stream2.close();
                        // The bitmap is passed on with the original callback wrapped in a
                        // TaskCallback of kind 10.
                        AppUtils.scanBitmap(bitmap, new TaskCallback(10, callback));
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) callback.onChooserResult(null);
                    }
                }
                break;
            }

            case 6: {
                Context context = (Context) target;
                ShareHelper.ShareOptions options = (ShareHelper.ShareOptions) value;
                Uri uri = (Uri) result;
                // A null Uri means nothing was saved, so no toast is shown and nothing is shared.
                if (uri != null) {
                    Toast.makeText(context, R.string.capture_saved, Toast.LENGTH_SHORT).show();
                    // When the options' cancelable flag is set, the saved image is copied to the
                    // cache file share.png and shared from that copy.
                    if (options.cancelable) {
                        File file = Tools.cacheFile(context, "share.png");
                        InputStream in = null;
                        OutputStream out = null;
                        boolean ok = true;
                        try {
                            in = context.getContentResolver().openInputStream(uri);
                            out = new FileOutputStream(file);
                            byte[] buf = new byte[16384];
                            // Copies in 16 KB chunks until read returns zero or -1.
                            while (true) {
                                int r = in.read(buf);
                                if (r <= 0) break;
                                out.write(buf, 0, r);
                            }
                            out.close();
                            in.close();
                        } catch (Exception e) {
                            ok = false;
                            if (out != null) try { out.close(); } catch (Exception e2) { /* ignored */ }
                            if (in != null) try { in.close(); } catch (Exception e2) { /* ignored */ }
                        }
                        if (ok) {
                            ShareContent share = new ShareContent();
                            share.content = new ShareContent.ContentData();
                            share.content.images = new ArrayList<>();
                            share.content.images.add(Uri.fromFile(file).toString());
                            ShareLauncher.share(share, context, null);
                        }
                    }
                }
                break;
            }

            default: {
                ChooseHelper helper = (ChooseHelper) target;
                SharedPreferences prefs = (SharedPreferences) value;
                // The result is unboxed from Boolean, so it must be non-null. Agreement is
                // persisted under file_choose_agreed before the helper continues; refusal calls
                // the helper's listener with null if one is set.
                if ((Boolean) result) {
                    prefs.edit().putBoolean("file_choose_agreed", true).apply();
                    helper.onAgreed();
                } else if (helper.listener != null) {
                    helper.listener.onCancel(null);
                }
                break;
            }
        }
    }
}
