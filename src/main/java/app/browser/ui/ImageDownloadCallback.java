/*
 * Finishes an image download started from the long-press menu. It closes the loading dialog and
 * reports a failure when no bytes arrived. Otherwise it either saves the raw bytes with a MIME
 * type guessed from the image URL, or decodes them for a QR scan.
 */
package app.browser.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.Toast;

import app.share.LoadingDialog;
import com.lt.plugin.Downloader;
import com.lt.plugin.Tools;
import com.x6v8.xinyuan.R;

// 下载图片 回调
public final class ImageDownloadCallback implements Downloader.DownloadCallback {

	public final LongClickListener owner;
	public final LoadingDialog dialog;
	public final Context context;
	public final int action;

	public ImageDownloadCallback(LongClickListener owner, LoadingDialog dialog, Context context, int action) {
		this.owner = owner;
		this.dialog = dialog;
		this.context = context;
		this.action = action;
	}

	@Override
	public final void onDownloaded(Exception e, Object result) {
		LongClickListener lin = this.owner;
		LoadingDialog dialog = this.dialog;
		Context context = this.context;
		byte[] data = (byte[])result;
		dialog.dismiss();
		// The exception argument is not checked; a null or empty payload alone counts as failure.
		if (data == null || data.length == 0) {
			Toast.makeText(context, R.string.long_click_down_failed, Toast.LENGTH_LONG).show();
			return;
		}
		if (this.action == R.string.long_click_save) {
			String mt = Tools.getMimeType(context.getContentResolver(), Uri.parse(lin.imageSrc));
			lin.shareImage(null, data, mt);
		}
		else {
			// decodeByteArray returns null for bytes it cannot decode, and that null is passed on
			// as is.
			Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
			lin.decodeQrCode(bmp, dialog);
		}
	}
}
