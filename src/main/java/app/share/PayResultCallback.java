/*
 * Handles the server's answer to an order request and, when the order carries a transaction
 * number, starts the payment plugin with it. The loading dialog is dismissed first on every path.
 * Failures show a long toast and finish the JavaScript call. The code is 70 when starting the
 * plugin throws, and 60 for a network error, a server error or a rejected order.
 */
package app.share;

import android.content.Context;
import android.widget.Toast;

import app.share.JsResponder.ResultSender;
import bridge.JsCallContext;
import com.lt.plugin.IUPay;
import com.lt.plugin.PayCallback;
import com.lt.plugin.PayContext;
import model.PayOrder2;

import java.io.Serializable;

import org.json.JSONObject;

public final class PayResultCallback implements PayCallback {
    public final Context ctx;
    public final IUPay pay;
    public final JsCallContext jcc;
    public final LoadingDialog ld;
    public final JSONObject pms;
    public final ResultSender host;

    public PayResultCallback(ResultSender host, LoadingDialog loadingDialog, Context context, JsCallContext callContext, JSONObject params, IUPay pay) {
        this.host = host;
        this.ld = loadingDialog;
        this.ctx = context;
        this.jcc = callContext;
        this.pms = params;
        this.pay = pay;
    }

    @Override
    public final void onPayResult(Object result, Serializable error) {
        // A non-null error wins over any result, even when both arrive.
        Exception param = (Exception) error;
        ResultSender host = this.host;
        JsResponder controller = host.controller;
        LoadingDialog loading = this.ld;
        loading.dismiss();
        Context ctx = this.ctx;
        JsCallContext jsCall = this.jcc;
        if (param == null && result != null) {
            PayOrder2 order = (PayOrder2) result;
            // An order is usable only when e is 0 and d is non-null; d is sent to the plugin as
            // tn.
            if (order.e == 0 && order.d != null) {
                try {
                    JSONObject params = new JSONObject();
                    params.put("tn", order.d);
                    // seType is copied from the params of the original JavaScript call.
                    params.put("seType", pms.optString("seType"));
                    // Returns without finishing the call. The ResultCallback finishes it once the
                    // plugin reports.
                    this.pay.pay(params, (PayContext) host.controller.webView.getContext(), new ResultCallback(host, jsCall));
                    return;
                } catch (Exception e) {
                    Toast toast = Toast.makeText(ctx, "System Error", Toast.LENGTH_LONG);
                    toast.show();
                    controller.respond(70, "System Error", jsCall, false);
                    return;
                }
            } else {
                // The order's m field serves as both the toast text and the response message.
                Toast toast = Toast.makeText(ctx, order.m, Toast.LENGTH_LONG);
                toast.show();
                controller.respond(60, order.m, jsCall, false);
                return;
            }
        } else {
            String msg;
            if (param != null) {
                msg = param.getMessage();
            } else {
                // With neither an error nor a result, a fixed network message is shown and sent.
                msg = "Network Error";
            }

            Toast toast = Toast.makeText(ctx, msg, Toast.LENGTH_LONG);
            toast.show();
            controller.respond(60, msg, jsCall, false);
        }
    }
}
