package com.lt.plugin;

import java.io.Serializable;

/**
 * A value with its extra (an error, a message or a second value). The other names are the same call.
 */
public interface PayCallback {
    void onPayResult(Object value, Serializable extra);

    default void onResult(Object value, Serializable extra) {
        onPayResult(value, extra);
    }

    default void accept(Object value, Serializable extra) {
        onPayResult(value, extra);
    }

    default void onResponse(Object value, Serializable extra) {
        onPayResult(value, extra);
    }

    default void onPermissionResult(Object value, Serializable extra) {
        onPayResult(value, extra);
    }
}
