/*
 * Runs a reflected bridge method on the JsResponder's ResultSender, passing the call's JSON
 * arguments and call context, and creates that sender on first use.
 */
package app.share;

import bridge.JsCallContext;

import java.lang.reflect.Method;

import org.json.JSONObject;

public final class MethodInvokeTask implements Runnable {

    public final JsResponder bridge;

    public final Method method;

    public final JSONObject args;

    public final JsCallContext callContext;

    public MethodInvokeTask(final JsResponder bridge, final Method method, final JSONObject args, final JsCallContext callContext) {
        this.bridge = bridge;
        this.method = method;
        this.args = args;
        this.callContext = callContext;
    }

    @Override
    public void run() {
        try {
            if (bridge.sender == null) {
                bridge.sender = bridge.new ResultSender();
            }
            method.invoke(bridge.sender, args, callContext);
        } catch (Exception e) {
            String msg = e.getMessage();
            bridge.respond(99, msg, callContext, false);
            e.printStackTrace();
        }
    }
}
