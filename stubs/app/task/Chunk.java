// Stand-in for AndroidAsync's ByteBufferList: queued byte buffers with their total size.
package app.task;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;

public class Chunk {
    public final ArrayDeque<ByteBuffer> buffers = new ArrayDeque<>();
    public int size;

    public static ByteBuffer obtain(int size) {
        return ByteBuffer.allocate(size);
    }

    public void add(ByteBuffer buffer) {
        if (buffer.remaining() > 0) {
            buffers.add(buffer);
            size += buffer.remaining();
        }
    }

    public boolean isEmpty() {
        return size == 0;
    }

    public boolean hasRemaining() {
        return size > 0;
    }

    /**
     * Moves every byte into the other chunk.
     */
    public void join(Chunk into) {
        for (ByteBuffer buffer : buffers) {
            into.add(buffer);
        }
        buffers.clear();
        size = 0;
    }

    public void release() {
        buffers.clear();
        size = 0;
    }
}
