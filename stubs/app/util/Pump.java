// Stand-in for AndroidAsync's Util.emitAllData: hands the chunk to the callback while it takes bytes.
package app.util;

import app.callback.DataCallback;
import app.task.Chunk;
import app.task.DataSource;

public final class Pump {
    public static void pump(DataSource source, Chunk chunk) {
        DataCallback callback;
        while (!source.isCancelled() && (callback = source.getDataCallback()) != null && chunk.size > 0) {
            int before = chunk.size;
            callback.onData(source, chunk);
            if (chunk.size == before) {
                break;
            }
        }
    }
}
