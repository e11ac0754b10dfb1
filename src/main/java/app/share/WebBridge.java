package app.share;

import android.content.DialogInterface;

import com.lt.plugin.Tools;

import java.util.HashMap;
import java.util.Map;

import web.BitmapLoader;

/**
 * Sends a page the events of something it opened (title-bar buttons, an image map), to the
 * callback of the call that opened it.
 */
public class WebBridge implements DialogInterface.OnDismissListener {
    public final Object target;
    public final String callbackId;

    public WebBridge(Object target, String callbackId) {
        this.target = target;
        this.callbackId = callbackId;
    }

    /**
     * The page's callback gets code 0 and {"event": event, ...data}.
     */
    public static void dispatch(String event, Object target, Map data, String callbackId) {
        HashMap<Object, Object> payload = new HashMap<>(data);
        payload.put("event", event);
        JsResponder.reply((BitmapLoader) target, callbackId, 0, Tools.mapToJson(payload), true);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        dispatch("onDismiss", target, new HashMap<>(), callbackId);
    }
}
