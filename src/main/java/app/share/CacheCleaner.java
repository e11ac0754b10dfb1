package app.share;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CacheCleaner {

    public interface CacheCleanListener {
        void onCacheCleared();
    }

    /**
     * Each call creates a new single-thread executor, which ends once the deletion is done.
     * Deletion runs off the main thread, and the listener runs on the main thread.
     */
    public static void clearCache(final CacheCleanListener listener) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new CacheClearTask(listener, mainHandler));
        executor.shutdown();
    }
}
