/*
 * A main-looper Handler that holds its WebActivity only weakly, so pending messages do not keep it
 * alive. On any message it runs a DispatchRunnable, given this handler and the activity, on the UI
 * thread. The message, title and finishAfter values reach that runnable through this handler.
 */
package app.share;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.browser.ui.DispatchRunnable;
import com.lt.app.WebActivity;

import java.lang.ref.WeakReference;

public final class WebActivityHandler extends Handler {

    public final WeakReference<Activity> activity;

    public final String message;

    public final String title;

    public final boolean finishAfter;

    public WebActivityHandler(final WebActivity activity, final String message, final String title, final boolean finishAfter) {
        super(Looper.getMainLooper());
        this.activity = new WeakReference<>(activity);
        this.message = message;
        this.title = title;
        this.finishAfter = finishAfter;
    }

    @Override
    public void handleMessage(final Message message) {
        if (this.activity != null) {
            final Activity webActivity = this.activity.get();
            // The contents of the incoming Message are not read. Nothing runs once the activity
            // has been collected or is finishing.
            if (webActivity != null && !webActivity.isFinishing()) {
                webActivity.runOnUiThread(new DispatchRunnable(this, 4, webActivity));
            }
        }
    }
}
