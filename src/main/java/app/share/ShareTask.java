package app.share;

/**
 * A share that ends later.
 */
public final class ShareTask {
    public interface Callback {
        void onComplete(Object result, boolean ok);
    }
}
