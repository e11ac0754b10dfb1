// Stand-in for Glide's Preconditions (Glide is not a dependency here).
package com.bumptech.glide.util;

public final class Preconditions {
    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }
}
