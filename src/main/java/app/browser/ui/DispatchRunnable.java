/*
 * Runnable for deferred UI work, with the action picked by kind and the two operands cast per
 * case. The actions are reloading through a network probe script, loading a page in the
 * WebActivity, showing a long toast, or, for any other kind, building a non-cancelable update
 * dialog.
 */
package app.browser.ui;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import app.dialog.ProgressDialog;
import app.share.WebActivityHandler;
import web.BitmapLoader;
import webview.WebRequest;

import com.lt.app.WebActivity;
import com.x6v8.xinyuan.R;

/**
 * Runnable whose action is chosen by an integer kind and two captured operands.
 */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object first, second;

    public DispatchRunnable(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                WebRequest request = (WebRequest) first;
                // The probe retries every 1200 ms with a timestamp query so each attempt bypasses
                // the cache. It uses location.replace, so the probe page leaves no history entry.
                BitmapLoader view = (BitmapLoader) second;
                // Retries loading an image until the network is reachable, then opens the request URL.
                view.runScript("javascript:!function(){var n=new Image;function o(){n.src=\"https://www.baidu.com/favicon.ico?\"+ +new Date}n.onload=function(){location.replace(\"" + request.url + "\")},n.onerror=function(){setTimeout(o,1200)},o()}();");
                break;
            }

            case 1: {
                WebActivity activity = (WebActivity) first;
                String url = (String) second;
                activity.loadPage(url, false);
                break;
            }

            case 2: {
                Context context = (Context) first;
                String text = (String) second;
                Toast.makeText(context, text, Toast.LENGTH_LONG).show();
                break;
            }

            default: {
                WebActivityHandler handler = (WebActivityHandler) first;
                Activity activity = (Activity) second;
                // Back presses and outside touches cannot dismiss the dialog, so the user has to
                // pick one of its buttons.
                ProgressDialog.ProgressDialogBuilder builder = new ProgressDialog.ProgressDialogBuilder(activity);
                builder.title = activity.getText(R.string.newUpdateAvailable);
                builder.content = handler.message;
                builder.cancelable = false;
                builder.cancelOnTouchOutside = false;
                builder.positiveText = activity.getText(R.string.update_now);
                builder.onPositive = new ResultHandler(handler, 8, activity);
                // When the handler requires it, the negative button exits the app instead of
                // postponing. Otherwise it is labeled for later and no handler is set here.
                if (handler.finishAfter) {
                    builder.negativeText(R.string.act_exit);
                    builder.onNegative = ((WebActivity) activity)::exitApp;
                } else {
                    builder.negativeText(R.string.update_later);
                }
                builder.build();
                break;
            }
        }
    }
}
