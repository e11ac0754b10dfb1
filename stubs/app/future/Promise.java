// Stand-in for AndroidAsync's SimpleFuture under the name the app's files use.
package app.future;

import com.koushikdutta.async.future.SimpleFuture;

public class Promise extends SimpleFuture<Object> {
    public Promise(Object value) {
        super(value);
    }

    public boolean reject(Exception e, Object value, Object callsite) {
        return setComplete(e, value);
    }
}
