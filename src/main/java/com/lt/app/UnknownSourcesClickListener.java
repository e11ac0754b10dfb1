/*
 * Dialog button handler that opens the system screen for allowing installs from unknown sources
 * for this package.
 */
package com.lt.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import app.browser.ui.DispatchCallback;

import com.lt.plugin.PayContext;

import java.io.File;

public final class UnknownSourcesClickListener implements DialogInterface.OnClickListener {
    public final Context context;
    public final File apkFile;

    public UnknownSourcesClickListener(Context context, File apkFile) {
        this.context = context;
        this.apkFile = apkFile;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Context context = this.context;
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, uri);
        // In a PayContext, a DispatchCallback with code 1 and the apk file is stored as
        // pendingCallback before startActivityForResult with request code 1. Other contexts just
        // open the screen, with no result and no follow-up for the apk.
        if (context instanceof PayContext) {
            PayContext ctx = (PayContext) context;
            ctx.pendingCallback = new DispatchCallback(ctx, 1, this.apkFile);
            ctx.startActivityForResult(intent, 1);
        } else {
            context.startActivity(intent);
        }
    }
}
