package bridge;

import app.share.JsResponder;

/**
 * One call from the page: which method, and where its answer goes.
 */
public final class JsCallContext {
    public final String method;
    public final String callbackId;
    public final JsResponder responder;

    public JsCallContext(String method, String callbackId, JsResponder responder) {
        this.method = method;
        this.callbackId = callbackId;
        this.responder = responder;
    }
}
