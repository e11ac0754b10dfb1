package app.browser.ui;

import android.view.MotionEvent;
import android.view.View;

// 更新触发区域
public final class TouchPositionListener implements View.OnTouchListener {

	public final LongClickListener owner;

	public TouchPositionListener(LongClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent ev) {
		// Stores where the finger went down so a later long press can use that position.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			owner.touchX = (int)ev.getX();
			owner.touchY = (int)ev.getY();
		}
		// The web view performs no click of its own, so a tap clicks once, on release.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			v.performClick();
		}
		// Returning the view's own result keeps normal touch and long-press detection working.
		return v.onTouchEvent(ev);
	}
}
