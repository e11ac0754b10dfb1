/*
 * Sits between an upstream DataSource and its own consumer. attach makes this the upstream's data
 * callback and routes the upstream's errors into reportError. Each onData adds the chunk size,
 * pumps the chunk on, then subtracts what is left, so bytesRead grows by what the consumer took.
 * That running figure and the listener's total are posted to the request's progress handler as
 * load and total. Cancel, executor, tag and cancellation state delegate to upstream.
 */
package app.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lt.plugin.ProgressHandler;

import app.bridge.HandlerRef;
import app.callback.DataCallback;
import app.callback.ErrorCallback;
import app.net.HttpRequest;
import app.util.Pump;

/**
 * Passes data from {@link #upstream} on and reports how many bytes are still pending.
 */
public class ProgressSource extends BaseTask implements DataCallback, ProgressAware {
    public HttpRequest.Call.Progress progressListener;
    public int bytesRead;
    public DataSource upstream;
    public boolean closed;

    @Override
    public void onData(DataSource emitter, Chunk bb) {
        if (closed) {
            // oops, we closed, but the producer sent us data...
            bb.release();
            return;
        }
        if (bb != null) {
            bytesRead += bb.size;
        }
        Pump.pump(this,bb);
        // Example: bytesRead 0 and a 100-byte chunk of which the consumer leaves 40 gives 100,
        // then 60, so 60 is reported as load.
        int bytesReadSoFar = bytesRead -= bb.size;
        HttpRequest.Call.Progress listener = progressListener;
        if (listener != null) {
            long total = listener.total;
            HttpRequest.Call call = listener.call;
            HttpRequest request = call.request;
            // Once the request carries an error, the call is finished and no progress is posted
            // for this chunk.
            if (request.status.getError() != null) {
                call.finish(true);
                return;
            }
            HandlerRef handlerRef = request.progressHandler;
            if (handlerRef != null) {
                // The handler gets message 0 with a two-entry bundle holding the loaded count and
                // the total.
                Handler handler = (ProgressHandler) handlerRef.handler;
                Bundle bundle = new Bundle(2);
                bundle.putLong("load", bytesReadSoFar);
                bundle.putLong("total", total);
                Message message = handler.obtainMessage(0);
                message.setData(bundle);
                handler.sendMessage(message);
            }
        }
    }

    @Override
    public boolean isCancelled() {
        return upstream.isCancelled();
    }

    @Override
    public void close() {
        closed = true;
        // Marking closed first makes any data the upstream still sends be released instead of
        // passed on.
        if (upstream != null)
            upstream.close();
    }

    @Override
    public final void cancel() {
        upstream.cancel();
    }

    @Override
    public TaskRunner getExecutor() {
        return upstream.getExecutor();
    }

    @Override
    public String getTag() {
        if (upstream == null)
            return null;
        return upstream.getTag();
    }

    public void attach(DataSource emitter) {
        // The old upstream loses its data callback so it stops feeding this object.
        if (this.upstream != null)
            this.upstream.setDataCallback(null);
        this.upstream = emitter;
        this.upstream.setDataCallback(this);
        this.upstream.setErrorCallback(new ErrorCallback() {
            @Override
            public final void onError(Exception ex) {
                reportError(ex);
            }
        });
    }

    @Override
    final public void setProgressListener(HttpRequest.Call.Progress listener) {
        this.progressListener = listener;
    }
}
