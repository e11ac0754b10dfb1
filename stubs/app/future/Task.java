// Stand-in for AndroidAsync's Continuation: pending until completed, with its error callback.
package app.future;

import app.callback.ErrorCallback;

public class Task {
    public boolean pending = true;
    public boolean completed;
    public ErrorCallback callback;

    public void complete() {
        pending = false;
        completed = true;
    }

    public boolean hasCallback() {
        return callback != null;
    }
}
