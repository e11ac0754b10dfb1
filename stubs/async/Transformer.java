// Stand-in for AndroidAsync's ThenFutureCallback.
package async;

public interface Transformer {
    Promise transform(Object value) throws Exception;
}
