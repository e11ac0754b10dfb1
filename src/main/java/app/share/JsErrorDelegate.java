/*
 * Forwards plugin error callbacks to the page. Each onError answers the stored call context
 * through the JsResponder with the same code, message and silent flag.
 */
package app.share;

import bridge.JsCallContext;
import com.lt.plugin.ErrorCallback;

public final class JsErrorDelegate extends ErrorCallback {

    public final JsResponder bridge;

    public final JsCallContext callContext;

    public JsErrorDelegate(final JsResponder bridge, final JsCallContext callContext) {
        this.bridge = bridge;
        this.callContext = callContext;
    }

    @Override
    public void onError(final int code, final String message, final boolean silent) {
        this.bridge.respond(code, message, this.callContext, silent);
    }
}
