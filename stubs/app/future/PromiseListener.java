// Stand-in for AndroidAsync's ThenFutureCallback: the next future from a value.
package app.future;

public interface PromiseListener {
    Promise wrap(Object value);
}
