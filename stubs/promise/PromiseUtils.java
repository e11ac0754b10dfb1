// Stand-in for AndroidAsync's Futures.loopUntil: tries each value until one step succeeds.
package promise;

import com.lt.plugin.Task;

import java.util.Iterator;

public final class PromiseUtils {
    public static void proceed(Iterator values, Task task, Promise result, Exception error) {
        if (!values.hasNext()) {
            result.setComplete(error);
            return;
        }
        try {
            task.then(values.next()).setCallback((e, value) -> {
                if (e == null) {
                    result.setComplete(value);
                } else {
                    proceed(values, task, result, e);
                }
            });
        } catch (Exception e) {
            proceed(values, task, result, e);
        }
    }
}
