/*
 * Turns a plugin error callback into a failed bridge response: onError forwards the code and
 * message through the sender's controller for the stored call context and ignores the boolean
 * flag.
 */
package app.share;

import com.lt.plugin.ErrorCallback;

import bridge.JsCallContext;

public final class ResultCallback extends ErrorCallback {
   public final JsCallContext callContext;
   public final JsResponder.ResultSender sender;

   public ResultCallback(JsResponder.ResultSender sender, JsCallContext callContext) {
      super();
      this.sender = sender;
      this.callContext = callContext;
   }

   @Override
   public final void onError(int code, String message, boolean flag) {
      this.sender.controller.respond(code, message, this.callContext, false);
   }
}
