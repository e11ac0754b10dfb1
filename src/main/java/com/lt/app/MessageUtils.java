package com.lt.app;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public final class MessageUtils {

    /**
     * A message with one OK button; the listener, when given, runs on OK.
     */
    public static AlertDialog showMessage(Activity activity, String text, DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(activity).setMessage(text).setPositiveButton(android.R.string.ok, listener).show();
    }
}
