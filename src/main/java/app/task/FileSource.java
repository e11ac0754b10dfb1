/*
 * Streams a file to the consumer. A Reader run opens the channel lazily and first pumps any bytes
 * left in buffer. It then reads 8192-byte blocks and pumps each one until the consumer leaves
 * bytes unread or cancel is set. End of file and any exception both go through reportError, which
 * closes the channel before the single BaseTask report; a null exception marks normal end. The
 * data callback is kept in readCallback, not in the base field.
 */
package app.task;

import java.io.File;
import java.io.FileInputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import app.callback.DataCallback;
import app.io.IoUtils;
import app.util.Pump;

/**
 * Emits the contents of {@link #file} in chunks.
 */
public final class FileSource extends BaseTask {

    /**
     * Reads the file in 8 KiB blocks and passes them on while the consumer keeps taking everything.
     */
    public final static class Reader implements Runnable {
        public final FileSource source;

        public Reader(FileSource source) {
            this.source = source;
        }

        @Override
        public final void run() {
            FileSource source = this.source;
            Chunk chunk = source.buffer;
            try {
                if (source.channel == null) {
                    source.channel = new FileInputStream(source.file).getChannel();
                }
                // Bytes left from an earlier run go first; if the consumer still leaves some, the
                // run stops and a later run retries them.
                if (!chunk.isEmpty()) {
                    Pump.pump(source,chunk);
                    if (!chunk.isEmpty()) {
                        return;
                    }
                }
                // Loops only while each pumped chunk was fully consumed and nothing cancelled; a
                // partly taken chunk stays in buffer for the next run.
                do {
                    ByteBuffer byteBuffer = Chunk.obtain(8192);
                    if (-1 == source.channel.read(byteBuffer)) {
                        // end of file
                        source.reportError(null);
                        return;
                    }
                    ((Buffer) byteBuffer).flip();
                    chunk.add(byteBuffer);
                    Pump.pump(source,chunk);
                } while (chunk.size == 0 && !source.cancelled);
            }catch (Exception e) {
                source.reportError(e);
            }
        }
    }

    public Chunk buffer;

    public File file;

    public FileChannel channel;

    public TaskRunner executor;

    public DataCallback readCallback;

    public boolean cancelled;

    @Override
    public final boolean isCancelled() {
        return cancelled;
    }

    @Override
    public final void close() {
        try {
            // If close runs before the channel was opened, the resulting exception is swallowed
            // here.
            channel.close();
        } catch (Exception ignored) {}
    }

    @Override
    public final void setDataCallback(DataCallback dataCallback) {
        readCallback = dataCallback;
    }

    @Override
    public final DataCallback getDataCallback() {
        return readCallback;
    }

    @Override
    public final TaskRunner getExecutor() {
        return executor;
    }

    @Override
    public final void cancel() {
        cancelled = true;
    }

    @Override
    public final void reportError(Exception e) {
        // Closing before the base report means the channel is released even when this is not the
        // first error.
        IoUtils.closeQuietly(channel);
        super.reportError(e);
    }
}
