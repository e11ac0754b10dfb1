// Stand-in for core's ActivityRecreator token check: keeps the recreated activity's token.
package recreate;

public final class TokenCheckTask implements Runnable {
    public final RecreateHelper.LifecycleCheckCallbacks callbacks;
    public final Object token;

    public TokenCheckTask(RecreateHelper.LifecycleCheckCallbacks callbacks, Object token) {
        this.callbacks = callbacks;
        this.token = token;
    }

    @Override
    public void run() {
        callbacks.currentlyRecreatingActivity = token;
    }
}
