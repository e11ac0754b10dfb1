/*
 * Empties the app's internal and external cache directories on the calling worker thread. It then
 * posts the listener's onCacheCleared call through the given handler, so the listener runs on that
 * handler's thread.
 */
package app.share;

import android.content.Context;
import android.os.Handler;

import com.lt.app.App;
import com.lt.plugin.Tools;

public final class CacheClearTask implements Runnable {

    public final CacheCleaner.CacheCleanListener listener;

    public final Handler handler;

    public CacheClearTask(final CacheCleaner.CacheCleanListener listener, final Handler handler) {
        this.listener = listener;
        this.handler = handler;
    }

    @Override
    public void run() {
        final Context cxt = App.context;
        Tools.deleteDir(cxt.getCacheDir(), false);
        Tools.deleteDir(cxt.getExternalCacheDir(), false);
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                CacheClearTask.this.listener.onCacheCleared();
            }
        };
        // Posting instead of calling directly keeps the listener off the worker thread;
        // CacheCleaner supplies a main-looper handler.
        this.handler.post(r);
    }
}
