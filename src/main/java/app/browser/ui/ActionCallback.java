/*
 * Bundles four untyped slots and a kind so one object can serve several callback interfaces. Each
 * callback method casts argA to argD to its own expected types, so an instance only works for the
 * callback its creator intended. A mismatched instance fails with ClassCastException as soon as
 * that callback fires. Menu results fall back to a home URL or an external action. Downloads and
 * payment results report back to the page's JS call context. Save results continue a bitmap or
 * byte write once the outcome is known.
 */
package app.browser.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.Toast;

import com.lt.plugin.Downloader.DownloadCallback;
import com.lt.plugin.PayCallback;
import com.lt.plugin.PayContext;
import com.lt.plugin.ResultCallback;
import com.lt.plugin.Tools;

import java.io.Serializable;

import org.json.JSONObject;

import base.PluginRef;
import bridge.JsCallContext;
import app.share.ImageResultHandler;
import app.share.JsResponder;
import app.share.JsResponder.ResultSender;
import app.share.LoadingDialog;
import model.AppConfig;
import model.OrderInfo;
import model.PayOrder2;
import web.BitmapLoader;
import web.BitmapLoader.LoadCallback;

/**
 * 资源回调
 */
public final class ActionCallback implements LoadCallback, PayContext.PayListener, PayCallback, DownloadCallback {

    /**
     * Read only by onSaveResult, where 1 picks the bitmap branch and any other value picks the
     * byte-array branch; the other callbacks ignore it.
     */
    public final int kind;
    public final Object argA;
    public final Object argB;
    public final Object argC;
    public final Object argD;

    /**
     * Values are stored in argument order as argA to argD. The parameter names fit none of the
     * callbacks exactly, so the caller must order arguments to match the casts of the one callback
     * that will fire.
     */
    public ActionCallback(Object popup, Object popupListener, Object url, Object data, int kind) {
        this.kind = kind;
        this.argA = popup;
        this.argB = popupListener;
        this.argC = url;
        this.argD = data;
    }

    /**
     * Acts only when success is false. A non-empty http or https homeUrl loads in the web view.
     * Any other non-empty value, such as "tel:123", goes to openExternal. An empty homeUrl starts
     * a DownloadState for the plugin host under the name "action".
     */
    @Override
    public void onMenuResult(Object result, boolean success) {
        AppConfig config = (AppConfig) this.argA;
        BitmapLoader webView = (BitmapLoader) this.argB;
        ImageView icon = (ImageView) this.argC;
        // The PayContext is used only through its PluginRef type, and only for getHost() in the
        // empty-homeUrl branch.
        PluginRef p = (PayContext) this.argD;
        if (!success) {
            if (!TextUtils.isEmpty(config.homeUrl)) {
                if (URLUtil.isHttpsUrl(config.homeUrl) || URLUtil.isHttpUrl(config.homeUrl)) {
                    webView.loadUrl(config.homeUrl, null);
                } else {
                    webView.openExternal(config.homeUrl);
                }
            } else  {
                // All fields are set before start, so the state carries the web view and icon when
                // it begins.
                DownloadState state = new DownloadState();
                state.result = null;
                state.webView = webView;
                state.imageView = icon;
                state.start(p.getHost(), "action");
            }
        }
    }

    /**
     * err is not checked; result is always treated as the downloaded bytes. The file name is
     * resolved from the URI through the web view's content resolver. The save outcome reaches the
     * JS context through an ImageResultHandler of kind 4.
     */
    @Override
    public void onDownloaded(Exception err, Object result) {
        ResultSender sender = (ResultSender) this.argA;
        LoadingDialog loading = (LoadingDialog) this.argB;
        String uri = (String) this.argC;
        JsCallContext cb = (JsCallContext) this.argD;
        byte[] data = (byte[]) result;
        // The dialog is closed before the save starts, so it does not stay up while the file is
        // written.
        loading.dismiss();
        JsResponder responder = sender.controller;
        Uri source = Uri.parse(uri);
        String fileName = Tools.getDisplayName(responder.webView.getContext().getContentResolver(), source);
        Tools.saveFile(responder.webView.getContext(), data, fileName, new ImageResultHandler(sender, cb, 4));
    }

    /**
     * Produces one of three outcomes. A transport error or missing data answers the JS context
     * with code 60. A response with e == 0 and a payload goes on to an Alipay call. Any other
     * response answers with code 60 and the server message m.
     */
    @Override
    public void onPayResult(Object result, Serializable err) {
        ResultSender sender = (ResultSender) this.argA;
        LoadingDialog loading = (LoadingDialog) this.argB;
        Context context = (Context) this.argC;
        JsCallContext cb = (JsCallContext) this.argD;
        JsResponder responder = sender.controller;
        PayOrder2 data = (PayOrder2) result;
        Exception error = (Exception) err;
        loading.dismiss();
        // An exception message takes priority; "Network Error" is used only when data is null
        // without an exception.
        if (error != null || data == null) {
            String errMsg = "Network Error";
            if (error != null) {
                errMsg = error.getMessage();
            }
            Toast.makeText(context, errMsg, Toast.LENGTH_LONG).show();
            responder.respond(60, errMsg, cb, false);
        } else if (data.e == 0 && data.d != null) {
            try {
                JSONObject json = new JSONObject();
                // The payload must be an OrderInfo. A failed cast or JSON error is caught below
                // and reported as code 70.
                json.put("orderString", ((OrderInfo) data.d).orderString);
                responder.sender.aliPay(json, cb);
            } catch (Exception ex) {
                Toast.makeText(context, "System Error", Toast.LENGTH_LONG).show();
                responder.respond(70, "System Error", cb, false);
            }
        } else {
            Toast.makeText(context, data.m, Toast.LENGTH_LONG).show();
            responder.respond(60, data.m, cb, false);
        }
    }

    /**
     * A false result writes nothing and reports null through onPermissionResult. A true result
     * writes the stored bitmap or bytes to the stored URI.
     */
    @Override
    public void onSaveResult(boolean result) {
        switch (kind) {
            case 1: {
                Context context = (Context) this.argA;
                Bitmap bitmap = (Bitmap) this.argB;
                Uri uri = (Uri) this.argC;
                ResultCallback callback = (ResultCallback) this.argD;
                if (result) {
                    Tools.saveBitmapTo(context, bitmap, uri, callback);
                } else {
                    callback.onPermissionResult(null);
                }
                break;
            }
            default: {
                Context context = (Context) this.argA;
                byte[] bs = (byte[]) this.argB;
                Uri uri = (Uri) this.argC;
                ResultCallback callback = (ResultCallback) this.argD;
                if (result) {
                    Tools.saveBytesTo(context, bs, uri, callback);
                } else {
                    callback.onPermissionResult(null);
                }
                break;
            }
        }
    }

}
