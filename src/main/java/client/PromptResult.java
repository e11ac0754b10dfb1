package client;

import android.webkit.HttpAuthHandler;

import webview.PromptHolder;

/**
 * A site's request for a user name and password, waiting for the user.
 */
public final class PromptResult extends PromptHolder {
    public final HttpAuthHandler result;

    public PromptResult(HttpAuthHandler result) {
        this.result = result;
    }
}
