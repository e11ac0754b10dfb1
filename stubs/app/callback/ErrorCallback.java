// Stand-in for AndroidAsync's CompletedCallback: the end of a stream, with its error or null.
package app.callback;

public interface ErrorCallback {
    void onError(Exception e);
}
