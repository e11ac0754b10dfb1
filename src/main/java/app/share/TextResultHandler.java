package app.share;

import app.share.JsResponder.ResultSender;
import com.lt.plugin.ResultCallback;
import bridge.JsCallContext;

/**
 * Finishes with code 0 and the content cast to String. needResult is passed to respond unchanged.
 */
public final class TextResultHandler implements ResultCallback {
    public final ResultSender host;
    public final JsCallContext callback;
    public final boolean needResult;

    public TextResultHandler(ResultSender host, JsCallContext callback, boolean needResult) {
        this.host = host;
        this.callback = callback;
        this.needResult = needResult;
    }

    @Override
    public final void handleResult(Object content) {
        host.controller.respond(0, (String) content, this.callback, this.needResult);
    }
}
