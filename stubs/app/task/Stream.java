// Stand-in for AndroidAsync's DataSink: takes chunks on its executor's thread.
package app.task;

import app.callback.ErrorCallback;
import app.callback.ReadyListener;

public interface Stream {
    void push(Chunk chunk);

    void setListener(ReadyListener listener);

    void end();

    void setErrorCallback(ErrorCallback callback);

    TaskRunner getExecutor();
}
