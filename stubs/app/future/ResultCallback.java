// Stand-in for AndroidAsync's FutureCallback under the name and method the app's files use.
package app.future;

import com.koushikdutta.async.future.FutureCallback;

public interface ResultCallback<T> extends FutureCallback<T> {
    void onBitmapLoaded(Exception e, Object result);

    @Override
    default void onCompleted(Exception e, T result) {
        onBitmapLoaded(e, result);
    }
}
