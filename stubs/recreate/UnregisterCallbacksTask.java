// Stand-in for core's ActivityRecreator clean-up: removes the lifecycle callbacks.
package recreate;

import android.app.Application;

public final class UnregisterCallbacksTask implements Runnable {
    public final Application application;
    public final RecreateHelper.LifecycleCheckCallbacks callbacks;

    public UnregisterCallbacksTask(Application application, RecreateHelper.LifecycleCheckCallbacks callbacks) {
        this.application = application;
        this.callbacks = callbacks;
    }

    @Override
    public void run() {
        application.unregisterActivityLifecycleCallbacks(callbacks);
    }
}
