/*
 * Adds up the sizes of the internal and external cache directories on the worker thread. It then
 * posts a runnable that answers the waiting page call with code 0 and the total as a decimal
 * string, through the ResultSender and call context held by the ImageResultHandler.
 */
package app.share;

import android.content.Context;
import android.os.Handler;

import bridge.JsCallContext;
import com.lt.app.App;
import com.lt.plugin.Tools;

public final class CacheSizeTask implements Runnable {

    public final ImageResultHandler task;

    public final Handler handler;

    public CacheSizeTask(final ImageResultHandler task, final Handler handler) {
        this.task = task;
        this.handler = handler;
    }

    @Override
    public void run() {
        final Context cxt = App.context;
        final long internalSize = Tools.getDirSize(cxt.getCacheDir());
        final long externalSize = Tools.getDirSize(cxt.getExternalCacheDir());
        // The total is computed before posting, so the posted runnable only reads a captured
        // value; for example, 1200 internal and 300 external give the reply "1500".
        final long total = externalSize + internalSize;
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                final ImageResultHandler resultHandler = CacheSizeTask.this.task;
                final JsResponder.ResultSender sender = resultHandler.host;
                final JsCallContext callContext = resultHandler.callback;
                sender.controller.respond(0, String.valueOf(total), callContext, false);
            }
        };
        this.handler.post(r);
    }
}
