package com.lt.plugin;

/**
 * A start that waits for the user's yes or no.
 */
public final class PayManager {
    public static final class PayRequest {
        public PayContext context;
        public android.content.Intent params;
    }
}
