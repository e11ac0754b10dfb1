// Stand-in for AndroidAsync's WritableCallback: the sink takes data again.
package app.callback;

public interface ReadyListener {
    void onReady();
}
