package app.browser.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import app.share.LoadingDialog;
import com.x6v8.xinyuan.R;

// jpg 图片 回调
public final class BitmapCallback implements d5.d_2 {

	/**
	 * The fields are typed Object because ʼ casts the same four slots to other types than onBitmap
	 * does, so constructor arguments must match the path that will run.
	 */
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
		// Dismissed before the null check so the dialog never stays up.
		dialog.dismiss();
		if (bmp == null) {
			Toast.makeText(context, R.string.long_click_down_failed, Toast.LENGTH_LONG).show();
			return null;
		}
		if (this.action == R.string.long_click_save) {
			// The type is fixed as "jpg" because the page script exports the image as JPEG.
			lin.shareImage(bmp, null, "jpg");
		}
		else {
			lin.decodeQrCode(bmp, dialog);
		}
		return null;
	}

	@Override
	public void ʼ(Exception e) {
		e5.s_2 dis = (e5.s_2)this.owner;
		e5.i.a_2 request = (e5.i.a_2)this.dialog;
		Uri uri = (Uri)this.context;
		dis.י(request, uri, this.action, false, request.ʽ).ʿ(e, null);
	}
}
