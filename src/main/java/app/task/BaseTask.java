/*
 * Base for data sources that keep one data callback and one error callback and report at most one
 * failure: the first reportError call sets failed and passes its exception, which may be null, to
 * the error callback if one is set.
 */
package app.task;

import app.callback.DataCallback;
import app.callback.ErrorCallback;

public abstract class BaseTask implements DataSource {
    public ErrorCallback errorCallback;
    /**
     * Once true it stays true, because nothing here resets it, so later errors from the same task
     * are dropped.
     */
    public boolean failed;
    public DataCallback dataCallback;

    @Override
    public void setDataCallback(DataCallback dataCallback) {
        this.dataCallback = dataCallback;
    }

    @Override
    public DataCallback getDataCallback() {
        return dataCallback;
    }

    @Override
    public final void setErrorCallback(ErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
    }

    @Override
    public String getTag() {
        // Subclasses that have no tag return null.
        return null;
    }

    /** Reports only the first error; later calls are ignored. */
    public void reportError(Exception e) {
        if (!failed) {
            failed = true;
            if (errorCallback != null) {
                errorCallback.onError(e);
            }
        }
    }
}
