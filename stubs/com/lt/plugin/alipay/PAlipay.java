// Stand-in for Alipay (billing is not rebuilt): it keeps the order and answers unpaid unless a test sets paid.
package com.lt.plugin.alipay;

import com.lt.plugin.ErrorCallback;
import com.lt.plugin.IUPay;
import com.lt.plugin.PayContext;

import org.json.JSONObject;

public class PAlipay implements IUPay {
    public static boolean paid;
    public static JSONObject lastOrder;

    @Override
    public void pay(JSONObject data, PayContext payContext, ErrorCallback errorCallback) {
        lastOrder = data;
        errorCallback.onError(paid ? 0 : 6001, paid ? "paid" : "unpaid", false);
    }
}
