// Stand-in for the TopSnackbar library: a message shown at the top of the screen, here as a toast.
package com.lt.plugin.topsnackbar;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class TSnackbar {
    public static final Handler handler = new Handler(Looper.getMainLooper());

    public final Context context;
    public final CharSequence text;

    public TSnackbar(Context context, CharSequence text) {
        this.context = context;
        this.text = text;
    }

    public void display() {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
