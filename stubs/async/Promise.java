// Stand-in for AndroidAsync's SimpleFuture with its call-site completion, under the name the app's files use.
package async;

import com.koushikdutta.async.future.SimpleFuture;

public class Promise extends SimpleFuture<Object> {
    public interface Handler {
        void onTaskResult(Exception e, Object value, Settler settler);
    }

    public static class Settler {
    }

    public boolean tryComplete(Exception e, Object value, Settler settler) {
        return setComplete(e, value);
    }

    public void adopt(Promise other, Settler settler) {
        other.setCallback((e, value) -> tryComplete(e, value, settler));
    }
}
