// Stand-in for AndroidAsync's DataEmitter: a source that pushes data to its callback.
package app.task;

import app.callback.DataCallback;
import app.callback.ErrorCallback;

public interface DataSource {
    void setDataCallback(DataCallback callback);

    DataCallback getDataCallback();

    void setErrorCallback(ErrorCallback callback);

    String getTag();

    boolean isCancelled();

    void close();

    void cancel();

    TaskRunner getExecutor();
}
