/*
 * Starts the long-press menu flow. When the hit test under the touch reports an unknown, anchor or
 * image target, it asks the web view for the focused node's link details, delivered in a Message
 * to a HitTestHandler bound to the same LongClickListener.
 */
package app.browser.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;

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
		if (test != null && (test.type == WebView.HitTestResult.UNKNOWN_TYPE || test.type == WebView.HitTestResult.ANCHOR_TYPE
				|| test.type == WebView.HitTestResult.IMAGE_TYPE || test.type == WebView.HitTestResult.IMAGE_ANCHOR_TYPE
				|| test.type == WebView.HitTestResult.SRC_ANCHOR_TYPE || test.type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
			Message href = new Message();
			Handler hdl = new LongClickListener.HitTestHandler(cl);
			href.setTarget(hdl);
			view.requestFocusNodeHref(href);
		}
		// Returning false leaves the long click unconsumed.
		return false;
	}
}
