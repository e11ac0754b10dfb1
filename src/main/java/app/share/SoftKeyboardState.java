/*
 * Mutable state shared with SoftKeyboardListener: the watched view, its layout params and the
 * heights it compares.
 */
package app.share;

import android.view.View;
import android.widget.FrameLayout;

public final class SoftKeyboardState {
    public View root;
    public int lastHeight;
    public FrameLayout.LayoutParams layoutParams;
    public int fullHeight;
    public boolean heightPending;
}
