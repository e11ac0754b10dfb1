// Stand-in for a future's completion callback of AndroidAsync: the error or the value.
package app.callback;

import app.task.ErrorType;

public interface CompleteCallback {
    void fail(Exception e, ErrorType value);
}
