/*
 * Receives the bitmap from the page script that the context menu starts for non-HTTP image
 * sources. It closes the loading dialog, then either saves the image or scans it for a QR code,
 * according to the chosen menu action.
 */
package app.browser.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import app.share.LoadingDialog;
import com.x6v8.xinyuan.R;

// jpg 图片 回调
public final class BitmapCallback {

	public final Object owner;
	public final Object dialog;
	public final Object context;
	public final int action;

	public BitmapCallback(Object owner, Object dialog, Object context, int action) {
		this.owner = owner;
		this.dialog = dialog;
		this.context = context;
		this.action = action;
	}

	public Object onBitmap(Object bitmap) {
		LongClickListener lin = (LongClickListener)this.owner;
		LoadingDialog dialog = (LoadingDialog)this.dialog;
		Context context = (Context)this.context;
		Bitmap bmp = (Bitmap)bitmap;
		dialog.dismiss();
		if (bmp == null) {
			Toast.makeText(context, R.string.long_click_down_failed, Toast.LENGTH_LONG).show();
			return null;
		}
		// Any action other than save means the QR scan; the type is fixed to jpg because the page
		// script encodes the canvas as JPEG.
		if (this.action == R.string.long_click_save) {
			lin.shareImage(bmp, null, "jpg");
		}
		else {
			lin.decodeQrCode(bmp, dialog);
		}
		return null;
	}
}
