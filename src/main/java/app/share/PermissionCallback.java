/*
 * One shared callback for three kinds of asynchronous answer: a permission result, a plain result
 * and a finished cache clean. Each finishes the same stored JavaScript call.
 */
package app.share;

import app.share.CacheCleaner.CacheCleanListener;
import app.share.JsResponder.ResultSender;
import com.lt.plugin.PayCallback;
import com.lt.plugin.ResultCallback;
import bridge.JsCallContext;

import java.io.Serializable;

public final class PermissionCallback implements ResultCallback, CacheCleanListener, PayCallback {
    public final JsCallContext callback;
    public final ResultSender host;

    public PermissionCallback(ResultSender host, JsCallContext callback) {
        this.host = host;
        this.callback = callback;
    }

    @Override
    public void onPayResult(Object granted, Serializable neverAsk) {
        // Both values are joined in as raw text, so true and false give
        // {"granted":true,"neverAskAgain":false}.
        String json = "{\"granted\":" + granted + ",\"neverAskAgain\":" + neverAsk + "}";
        host.controller.respond(0, json, this.callback, false);
    }

    @Override
    public void handleResult(Object uri) {
        // Success means only that some non-null value arrived.
        boolean noContentUri = uri == null;
        JsResponder.sendResult(host.controller, !noContentUri, this.callback);
    }

    @Override
    public void onCacheCleared() {
        host.controller.respond(0, null, this.callback, false);
    }
}
