package com.lt.app;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.share.LoadingDialog;
import com.lt.plugin.PayContext;

import web.BitmapLoader;

public final class AppUtils2 {

    public static void showToast(Context context, int message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(Context context, int message) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    /**
     * Opens the url outside the app: in the browser when asked, otherwise in whatever app handles
     * it. Returns false when nothing can open it.
     */
    public static boolean openUrl(Context context, String url, String referer, boolean browser) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent;
        try {
            intent = url.startsWith("intent:") ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME) : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } catch (Exception e) {
            return false;
        }
        if (browser) {
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
        }
        if (!TextUtils.isEmpty(referer)) {
            intent.putExtra(Intent.EXTRA_REFERRER, Uri.parse(referer));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }

    /**
     * True for the urls a web page can load: http, https, file, data, about and javascript. Others
     * are opened outside the app.
     */
    public static boolean isPageUrl(String url) {
        return URLUtil.isNetworkUrl(url) || URLUtil.isFileUrl(url) || URLUtil.isAssetUrl(url) || URLUtil.isDataUrl(url)
                || URLUtil.isAboutUrl(url) || URLUtil.isJavaScriptUrl(url);
    }

    /**
     * Shows a loading popup centred on the view.
     */
    public static LoadingDialog createLoadingDialog(View anchor, int style) {
        LoadingDialog dialog = LoadingDialog.create(anchor.getContext(), style, null, null);
        dialog.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        return dialog;
    }

    /**
     * The text that goes with the next share.
     */
    public static String shareText;

    public static void handleTitle(String title) {
        shareText = title;
    }

    public static BitmapLoader createWebView(PayContext activity) {
        return new BitmapLoader(activity);
    }
}
