// Stand-in for Ion's DataTrackingEmitter: a source that reports its progress.
package app.task;

import app.net.HttpRequest;

public interface ProgressAware {
    void setProgressListener(HttpRequest.Call.Progress listener);
}
