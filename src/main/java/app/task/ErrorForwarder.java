/*
 * Routes an error to a target chosen by kind. Kind 0 hands it to another ErrorForwarder. Any other
 * kind settles a Task: it completes the task when the error is null and otherwise gives the error
 * to the task's callback.
 */
package app.task;

import app.callback.ErrorCallback;
import app.future.Task;

/**
 * Handles only the first error it receives; later ones are ignored.
 */
public final class ErrorForwarder implements ErrorCallback {
    /**
     * Set on the first onError in either branch, so each instance acts at most once.
     */
    public boolean done;
    public final int kind;
    public final Object target;

    public ErrorForwarder(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onError(Exception e) {
        switch (kind) {
            case 0:
                if (!done) {
                    done = true;
                    ((ErrorForwarder) target).onError(e);
                }
                break;
            default:
                if (!done) {
                    done = true;
                    Task task = (Task) target;
                    // Cleared before the task is completed or its callback runs.
                    task.pending = false;
                    if (e == null) task.complete();
                    else if (task.hasCallback()) {
                        ErrorCallback callback = task.callback;
                        if (callback != null) callback.onError(e);
                    }
                }
                break;
        }
    }
}
