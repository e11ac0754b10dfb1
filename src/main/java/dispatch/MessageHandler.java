package dispatch;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import org.json.JSONObject;

import app.share.JsResponder;

/**
 * The page's messages to the app, as the JavaScript interface __ym. Kind 11 hands each call to a
 * JsResponder on the main thread.
 */
public final class MessageHandler {
    public final int kind;
    public final Object target;

    public MessageHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * A call: {"method": name, "args": {...}, "callbackId": id}.
     */
    @JavascriptInterface
    public void postMessage(String message) {
        final JSONObject call;
        try {
            call = new JSONObject(message);
        } catch (Exception e) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            switch (kind) {
                case 11: {
                    JSONObject args = call.optJSONObject("args");
                    ((JsResponder) target).onJsCall(call.optString("method"), args != null ? args : new JSONObject(), call.optString("callbackId"));
                    break;
                }
                default:
                    break;
            }
        });
    }
}
