// Stand-in for AndroidAsync's BufferedDataSink lambdas: kind 0 flushes, kind 1 ends.
package app.task;

public final class RelayTask implements Runnable {
    public final Relay relay;
    public final int kind;

    public RelayTask(Relay relay, int kind) {
        this.relay = relay;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            relay.flush();
        } else {
            relay.end();
        }
    }
}
