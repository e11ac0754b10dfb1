// Stand-in for AndroidAsync's AsyncServer: one thread that runs posted work in order.
package app.task;

import java.util.concurrent.LinkedBlockingQueue;

public class TaskRunner {
    public final LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
    public final Thread thread = new Thread(() -> {
        try {
            while (true) {
                queue.take().run();
            }
        } catch (InterruptedException ignored) {
        }
    }, "TaskRunner");

    public TaskRunner() {
        thread.setDaemon(true);
        thread.start();
    }

    public void post(Runnable runnable) {
        queue.add(runnable);
    }
}
