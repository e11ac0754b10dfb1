package app.task;

import app.callback.ErrorCallback;
import app.callback.ReadyListener;

/**
 * Buffers chunks pushed from other threads in {@link #queue} and hands them to the wrapped
 * stream on its executor thread.
 */
public class Relay implements Stream {
    public final Stream source;

    public final Chunk queue = new Chunk();

    /** Chunks pushed from another thread are dropped once the queue holds this many bytes. */
    public int limit = Integer.MAX_VALUE;

    public boolean cancelled;

    public boolean endRequested;

    public ReadyListener listener;

    public Relay(Stream stream) {
        source = stream;
        // The source signals readiness back through this callback, which calls flush on this
        // relay.
        source.setListener(new TaskCallback(0, this));
    }

    /**
     * A deferred end and the listener both wait until the queue is fully drained, so end never
     * cuts off queued data.
     */
    public final void flush() {
        if (cancelled) {
            return;
        }
        boolean ready;
        synchronized (queue) {
            source.push(queue);
            ready = queue.isEmpty();
        }
        if (ready && endRequested) {
            endRequested = false;
            source.end();
        }
        if (ready && listener != null) {
            listener.onReady();
        }
    }

    @Override
    final public void push(final Chunk chunk) {
        // Off the executor thread, data is only queued and a flush is posted to the executor. The
        // source itself is written only on its own thread.
        if (source.getExecutor().thread != Thread.currentThread()) {
            synchronized (queue) {
                if (queue.size >= limit) {
                    return;
                }
                prepare(chunk);
                chunk.join(queue);
            }
            source.getExecutor().post(new RelayTask(this,0));
            return;
        }
        prepare(chunk);
        // Writing directly only when nothing is queued keeps earlier queued bytes ahead of this
        // chunk. Whatever the source leaves is queued.
        synchronized (queue) {
            if (!queue.hasRemaining() && !cancelled) {
                source.push(chunk);
            }
            chunk.join(queue);
        }
    }

    /**
     * Hook for subclasses to inspect or alter a chunk before it is queued or written.
     */
    public void prepare(Chunk chunk) {

    }

    @Override
    final public void setListener(ReadyListener dataListener) {
        this.listener = dataListener;
    }

    @Override
    public void end() {
        // End always runs on the executor thread.
        if (source.getExecutor().thread != Thread.currentThread()) {
            source.getExecutor().post(new RelayTask(this,1));
            return;
        }
        // While data is still queued, end is deferred and runs after flush empties the queue.
        synchronized (queue) {
            if (queue.hasRemaining()) {
                endRequested = true;
                return;
            }
        }
        source.end();
    }

    @Override
    final public void setErrorCallback(ErrorCallback errorCallback) {
        source.setErrorCallback(errorCallback);
    }

    @Override
    final public TaskRunner getExecutor() {
        return source.getExecutor();
    }
}
