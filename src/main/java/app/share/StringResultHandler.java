/*
 * Mode 0 and every other mode run the same call, so the stored mode does not change the outcome.
 */
package app.share;

import app.share.JsResponder.ResultSender;
import model.RequestParams;
import com.lt.plugin.ResultCallback;
import bridge.JsCallContext;

/**
 * Forwards a string result to host.answerScan along with the request's needResult flag.
 */
public final class StringResultHandler implements ResultCallback {
    public final JsCallContext callback;
    public final ResultSender host;
    /**
     * request must be non-null, since its needResult field is read on every result.
     */
    public final RequestParams request;
    public final int mode;

    public StringResultHandler(ResultSender host, RequestParams request, JsCallContext callback, int mode) {
        this.mode = mode;
        this.host = host;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public final void handleResult(Object result) {
        switch(this.mode) {
            case 0:
                // result is cast to String, so a value of any other type throws here.
                this.host.answerScan((String)result, this.callback, this.request.needResult);
                break;
            default:
                this.host.answerScan((String)result, this.callback, this.request.needResult);
        }

    }
}
