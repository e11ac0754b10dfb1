/*
 * Turns bitmap, saved-image and login results into responses for one waiting JavaScript call. In
 * handleResult the stored mode picks the path. Mode 2 encodes a Bitmap as Base64 JPEG inside JSON.
 * Every other mode only reports whether the result was non-null, through JsResponder.sendResult.
 * onBitmapReady saves the bitmap with a fresh handler in mode 3, so the save outcome returns
 * through that non-null check. reportLogin either answers directly or, for secure WeChat login
 * with a successful code, first posts the code to the server gate.
 */
package app.share;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import com.lt.app.App;
import com.lt.plugin.Tools;
import com.x6v8.xinyuan.R;

import app.share.JsResponder.ResultSender;
import web.BitmapLoader.BitmapListener;
import model.AppConfig;
import com.lt.plugin.Downloader;
import com.lt.plugin.ResultCallback;
import login.WxLoginCallback;
import app.task.TaskCallback;
import bridge.JsCallContext;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class ImageResultHandler implements BitmapListener, ResultCallback {
    public final JsCallContext callback;
    public final ResultSender host;
    public final int mode;

    public ImageResultHandler(ResultSender host, JsCallContext callback, int mode) {
        this.mode = mode;
        this.host = host;
        this.callback = callback;
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        // A new handler in mode 3 is used whatever this instance's mode is, so the saved-image
        // outcome always goes through the sendResult branch.
        Tools.saveBitmap(host.controller.webView.getContext(), bitmap, new ImageResultHandler(host, callback, 3));
    }

    /**
     * A code of 0 counts as success, and result then holds the login code. With any other code,
     * result is forwarded unchanged together with that code.
     */
    public void reportLogin(String result, int code) {
        boolean success;
        if (code == 0) {
            success = true;
        } else {
            success = false;
        }
        // With secure WeChat login the code is exchanged through the server gate first
        if (App.getBoolean(R.bool.a_wx_sec) && success) {
            App instance = App.instance;
            WxLoginCallback loginCallback = new WxLoginCallback(this.host, result, this.callback);
            String url = instance.buildUrl("gate/wxlogin/");
            // If buildUrl gives an empty or null URL, no request is sent and the login callback is
            // called directly with two nulls.
            if (TextUtils.isEmpty(url)) {
                loginCallback.onPayResult(null, null);
            } else {
                Downloader.Params params = new Downloader.Params();
                AppConfig config = instance.config;
                // When no config is loaded, the id sent is "0".
                params.put("id", config != null ? String.valueOf(config.ltid) : "0");
                params.put("code", result);
                Downloader request = Downloader.post(url, params);
                TaskCallback taskCallback = new TaskCallback(9, loginCallback);
                request.start(taskCallback, new TaskCallback(request, taskCallback));
            }
        } else {
            JsResponder controller = this.host.controller;
            if (success) {
                // On success the plain code is wrapped as JSON with a single key, so a result of
                // abc is sent as an object whose code field is abc.
                Map<String, String> map = new HashMap<>(1);
                map.put("code", result);
                result = Tools.mapToJson(map);
            }

            controller.respond(code, result, this.callback, false);
        }

    }

    @Override
    public void handleResult(Object result) {
        boolean contentUri = false;
        JsResponder controller;
        JsCallContext callback;
        switch (this.mode) {
            case 2: {
                Bitmap bitmap = (Bitmap) result;
                callback = this.callback;
                ResultSender host = this.host;
                controller = host.controller;
                Map<String, String> map = new HashMap<>(1);
                String base64 = null;
                if (bitmap != null) {
                    ByteArrayOutputStream stream = null;
                    try {
                        stream = new ByteArrayOutputStream();
                        // The image is encoded as JPEG at quality 90. Base64.DEFAULT adds line
                        // breaks to the encoded text.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                        stream.flush();
                        stream.close();
                        base64 = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (stream != null) {
                            try {
                                stream.flush();
                                stream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                // A null bitmap, or an IOException while encoding, leaves base64 null, and that
                // null is still put under the base64 key.
                map.put("base64", base64);
                String json = Tools.mapToJson(map);
                int code;
                // The code depends only on whether a bitmap arrived, so an encoding failure still
                // gives code 0 with a null base64.
                if (bitmap != null) {
                    code = 0;
                } else {
                    code = 1;
                }

                controller.respond(code, json, callback, false);
                break;
            }
            case 3:
                controller = this.host.controller;
                if (result != null) {
                    contentUri = true;
                }

                callback = this.callback;
                JsResponder.sendResult(controller, contentUri, callback);
                break;
            // The default branch matches mode 3: any non-null result counts as success.
            default:
                controller = this.host.controller;
                if (result != null) {
                    contentUri = true;
                }

                callback = this.callback;
                JsResponder.sendResult(controller, contentUri, callback);
        }

    }
}
