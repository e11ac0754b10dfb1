// Stand-in for the WeChat plugin (sign-in and pay are not rebuilt): login gives the code a test sets, pay answers unpaid unless a test sets paid.
package com.lt.plugin.wx;

import com.lt.plugin.ErrorCallback;
import com.lt.plugin.IWx;
import com.lt.plugin.PayContext;

import org.json.JSONObject;

public class PWx implements IWx {
    public static String authCode;
    public static boolean paid;
    public static JSONObject lastOrder;
    public static String lastShare;

    @Override public void login() { }
    @Override public void logout() { }
    @Override public void shareWebPage() { lastShare = "webPage"; }
    @Override public void shareText() { lastShare = "text"; }
    @Override public void shareImage() { lastShare = "image"; }
    @Override public void share() { lastShare = "share"; }
    @Override public void pay() { }
    @Override public void registerApp() { }
    @Override public boolean isInstalled() { return false; }
    @Override public String getOpenId() { return null; }

    @Override
    public void login(PayContext context, ErrorCallback callback) {
        if (authCode != null) {
            callback.onError(0, authCode, false);
        } else {
            callback.onError(-2, "WeChat is not available", false);
        }
    }

    @Override
    public void pay(JSONObject order, PayContext context, ErrorCallback callback) {
        lastOrder = order;
        callback.onError(paid ? 0 : -2, paid ? "paid" : "unpaid", false);
    }
}
