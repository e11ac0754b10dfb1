package app.browser.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import web.BitmapLoader;

// 长按弹框菜单
public final class LongClickListener2 implements View.OnLongClickListener {

	public final LongClickListener owner;

	public LongClickListener2(LongClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onLongClick(View v) {
		final LongClickListener cl = this.owner;
		BitmapLoader view = cl.view;
		BitmapLoader.HitTestResult test = view.getLTHitTestResult();
		// Only these hit-test types request the focused node's href. Any other type, or a null
		// result, makes no request.
		if (test != null && (test.type == 0 || test.type == 1 || test.type == 5 || test.type == 6 || test.type == 7 || test.type == 8)) {
			Message href = new Message();
			Handler hdl = new LongClickListener.HitTestHandler(cl);
			href.setTarget(hdl);
			// The href arrives later as a message handled by HitTestHandler.
			view.requestFocusNodeHref(href);
		}
		// Returning false leaves the long press unconsumed.
		return false;
	}
}
