/*
 * Resizes a content view as the soft keyboard shows and hides. On each global layout it measures
 * the window's visible height and, when that height has changed, sets the shared layout params'
 * height and requests a new layout. The state object carries the view, the params and the heights
 * between calls.
 */
package app.share;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public final class SoftKeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final SoftKeyboardState state;

    public SoftKeyboardListener(final SoftKeyboardState state) {
        this.state = state;
    }

    @Override
    public void onGlobalLayout() {
        final SoftKeyboardState kb = this.state;
        final View contentView = kb.root;
        // The view's own height is recorded once, on the first layout, as the starting full
        // height.
        if (kb.heightPending) {
            kb.fullHeight = contentView.getHeight();
            kb.heightPending = false;
        }
        final FrameLayout.LayoutParams params = kb.layoutParams;
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        final int currentHeight = rect.bottom - rect.top;
        // Layouts that change nothing return early, so the requestLayout below cannot set off an
        // endless loop of layouts.
        if (currentHeight == kb.lastHeight && currentHeight == kb.fullHeight) {
            return;
        }
        if (currentHeight != kb.fullHeight) {
            kb.fullHeight = currentHeight;
        }
        int usableHeight = contentView.getRootView().getHeight();
        int heightDiff = usableHeight - currentHeight;
        // A gap larger than a quarter of the root height counts as an open keyboard. For example,
        // with a root of 2000 and a visible height of 1200, the gap of 800 exceeds 500, so the
        // height becomes 1200.
        if (heightDiff > usableHeight / 4) {
            params.height = usableHeight - heightDiff;
        } else {
            params.height = kb.fullHeight;
        }
        contentView.requestLayout();
        kb.lastHeight = currentHeight;
    }
}
