// Stand-in for Glide's ActiveResources reference-queue cleaner (Glide is not a dependency here).
package scheduler;

import java.lang.ref.ReferenceQueue;

public class OperationsScheduler {
    public interface Operation {
    }

    public final ReferenceQueue<Object> queue = new ReferenceQueue<>();
    public final Queue operations = new Queue();

    public final class Queue {
        public Object remove() throws InterruptedException {
            return queue.remove();
        }
    }

    public void process(Operation operation) {
    }
}
