// Stand-in for Glide's Preconditions (Glide is not a dependency here).
package b2;

public final class a_2 {
    public static <T> T ˊ(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }
}
