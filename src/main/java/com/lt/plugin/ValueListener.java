package com.lt.plugin;

import java.io.Serializable;

/**
 * A plugin's answer: the value and the error, if any.
 */
public interface ValueListener extends PayCallback {
    @Override
    void onResult(Object value, Serializable error);

    @Override
    default void onPayResult(Object value, Serializable extra) {
        onResult(value, extra);
    }
}
