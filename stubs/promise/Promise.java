// Stand-in for AndroidAsync's SimpleFuture under the name the app's files use.
package promise;

import com.koushikdutta.async.future.SimpleFuture;

public class Promise extends SimpleFuture<Object> {
}
