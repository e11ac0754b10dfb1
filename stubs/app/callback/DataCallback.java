// Stand-in for AndroidAsync's DataCallback: data arrived from a source.
package app.callback;

import app.task.Chunk;
import app.task.DataSource;

public interface DataCallback {
    void onData(DataSource emitter, Chunk chunk);
}
