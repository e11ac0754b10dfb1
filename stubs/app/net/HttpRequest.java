// Stand-in for Ion's request state that its progress tracker reads: the status, the progress handler and the call.
package app.net;

import app.bridge.HandlerRef;

public class HttpRequest {
    public final Status status = new Status();
    public HandlerRef progressHandler;

    public static final class Status {
        public String error;

        public String getError() {
            return error;
        }
    }

    public static class Call {
        public HttpRequest request;
        public boolean finished;

        public void finish(boolean silent) {
            finished = true;
        }

        public static class Progress {
            public long total;
            public Call call;
        }
    }
}
