package app.browser.ui;

import com.koushikdutta.ion.ProgressCallback;

/**
 * Progress of a transfer, in bytes, and the user's go-ahead for it.
 */
public final class ProgressTracker {
    public interface Listener extends ProgressCallback {
        void complete(boolean ok);
    }
}
