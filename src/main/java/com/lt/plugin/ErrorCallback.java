package com.lt.plugin;

/**
 * How a plugin reports a failure back to the page.
 */
public abstract class ErrorCallback {
    public abstract void onError(int code, String message, boolean silent);
}
