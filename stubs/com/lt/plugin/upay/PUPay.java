// Stand-in for the UnionPay plugin (billing is not rebuilt): it keeps the order and answers unpaid unless a test sets paid.
package com.lt.plugin.upay;

import com.lt.plugin.ErrorCallback;
import com.lt.plugin.IUPay;
import com.lt.plugin.PayContext;

import org.json.JSONObject;

public class PUPay implements IUPay {
    public static boolean paid;
    public static JSONObject lastOrder;

    @Override
    public void pay(JSONObject data, PayContext payContext, ErrorCallback errorCallback) {
        lastOrder = data;
        errorCallback.onError(paid ? 0 : -1, paid ? "paid" : "unpaid", false);
    }
}
