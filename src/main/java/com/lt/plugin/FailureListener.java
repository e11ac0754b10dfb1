package com.lt.plugin;

/**
 * A result delivered as accept; it is a ResultCallback under that name.
 */
public interface FailureListener extends ResultCallback {
    void accept(Object value);

    @Override
    default void handleResult(Object value) {
        accept(value);
    }
}
