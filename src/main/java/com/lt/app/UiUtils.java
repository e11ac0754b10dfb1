package com.lt.app;

import android.app.Activity;
import android.view.View;

import app.share.LoadingDialog;

public final class UiUtils {

    public static void toast(Activity activity, int message) { AppUtils2.showToast(activity, message); }

    public static LoadingDialog showLoading(View anchor, int style) { return AppUtils2.createLoadingDialog(anchor, style); }
}
