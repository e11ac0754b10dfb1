package app.browser.ui;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import app.share.WebActivityHandler;
import webview.BitmapLoader;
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

            case 3: {
                h.j_2.c_2 token = (h.j_2.c_2) first;
                Runnable action = (Runnable) second;
                try {
                    action.run();
                } finally {
                    token.ʻ();
                }
                break;
            }

            default: {
                WebActivityHandler handler = (WebActivityHandler) first;
                Activity activity = (Activity) second;
                g2.f_2.b_2 builder = new g2.f_2.b_2(activity);
                builder.ʼ = activity.getText(R.string.newUpdateAvailable);
                builder.ˎ = handler.message;
                builder.ⁱ = false;
                builder.ﹳ = false;
                builder.ˏ = activity.getText(R.string.update_now);
                builder.ᵎ = new ResultHandler(handler, 8, activity);
                if (handler.finishAfter) {
                    builder.ʻ(R.string.act_exit);
                    builder.ᵔ = new com.google.gson.internal.a_2(15);
                } else {
                    builder.ʻ(R.string.update_later);
                }
                builder.ʽ();
                break;
            }
        }
    }
}
