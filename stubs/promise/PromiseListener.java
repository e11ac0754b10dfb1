// Stand-in for AndroidAsync's FailCallback.
package promise;

public interface PromiseListener {
    void onError(Exception e);
}
