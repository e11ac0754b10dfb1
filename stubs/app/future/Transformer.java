// Stand-in for AndroidAsync's ThenCallback: a value from a value.
package app.future;

public interface Transformer {
    Object transform(Object value);
}
