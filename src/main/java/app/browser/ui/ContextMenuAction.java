/*
 * Carries out the menu entry chosen after a long press in the web view. The position indexes the
 * owner's list of string-resource ids, and that id picks one of these: sharing or opening the
 * link, copying text, sharing, saving or QR-scanning an image, or capturing the screen. Saving and
 * scanning take one of three routes by image source: inline base64 data is decoded here, other
 * non-HTTP sources are drawn to a canvas by a page script, and HTTP(S) sources are downloaded.
 * BitmapCallback or ImageDownloadCallback finishes the work once the data arrives.
 */
package app.browser.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import model.AppConfig;
import app.dispatch.DispatchCallback;
import app.share.DownloadHelper;
import app.share.LoadingDialog;
import app.share.ShareHelper;
import web.BitmapLoader;
import com.lt.app.App;
import com.lt.app.AppUtils;
import com.lt.app.AppUtils2;
import com.lt.app.ScriptResultCallback;
import com.lt.plugin.Downloader;
import com.x6v8.xinyuan.R;

import java.util.ArrayList;

// 执行 弹框操作
public final class ContextMenuAction implements Runnable {

	public final int action;
	public final Object target;
	public final int position;

	public ContextMenuAction(Object target, int position, int action) {
		this.action = action;
		this.target = target;
		this.position = position;
	}

	@Override
	public final void run() {
		// Only action 0 is handled; other values do nothing.
		switch (action) {
			case 0: {
				LongClickListener lin = (LongClickListener)this.target;
				BitmapLoader view = lin.view;
				ArrayList<Integer> menuItems = lin.menuItems;
				// A position at or past the end of the list is ignored.
				if (this.position < menuItems.size()) {
					Context context = view.getContext();
					int action = menuItems.get(this.position);
					switch (action) {
						case R.string.long_click_share_link: {
							// 分享链接
							DownloadHelper.PageTitle title = new DownloadHelper.PageTitle();
							title.url = lin.linkUrl;
							title.title = lin.linkTitle;
							// start may return null, in which case nothing is shared.
							DownloadHelper start = DownloadHelper.start(view, title, null);
							if (start != null) {
								start.execute(-1);
							}
							break;
						}
						case R.string.long_click_url_browser: {
							// 打开链接
							AppUtils2.openUrl(context, lin.linkUrl, null, true);
							break;
						}
						case R.string.long_click_copy:
						case R.string.long_click_url_copy: {
							// 复制链接
							ClipboardManager clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
							if (clipboard != null) {
								// The two copy entries share this code: the URL-copy entry copies
								// the link URL, and the other copies the image source.
								clipboard.setPrimaryClip(ClipData.newPlainText(null, action == R.string.long_click_url_copy ? lin.linkUrl : lin.imageSrc));
								Toast.makeText(context, R.string.long_click_copy_succ, Toast.LENGTH_LONG).show();
							}
							break;
						}
						case R.string.long_click_share_image: {
							// 分享图片
							DownloadHelper.ImageSaveTarget target = new DownloadHelper.ImageSaveTarget();
							target.url = lin.imageSrc;
							target.mode = -1;
							DownloadHelper start = DownloadHelper.start(view, target, null);
							if (start != null) {
								start.execute(-1);
							}
							break;
						}
						case R.string.long_click_save: // 保存或扫描图片
						case R.string.long_click_qr: {
							if (lin.imageSrc.startsWith("data:")) {
								int idx = lin.imageSrc.indexOf("base64,");
								// Example: for "data:image/png;base64,iVBOR…" idx is 15 and
								// decoding starts at index 22. A data URL without a base64 marker,
								// or a decoding exception, ends the case with nothing done.
								if (idx > 0) {
									try {
    									Bitmap bitmap = AppUtils.decodeBitmap(lin.imageSrc.substring(idx + "base64,".length()));
										if (action == R.string.long_click_save) {
											lin.shareImage(bitmap, null, null);
										}
										else {
											lin.decodeQrCode(bitmap, AppUtils2.createLoadingDialog(view.getViewEx(), 0));
										}
									}
									catch (Exception e) {
										break;
									}
								}
								break;
							}

							final LoadingDialog dialog = AppUtils2.createLoadingDialog(view.getViewEx(), 0);

							if (!lin.imageSrc.startsWith("http:") && !lin.imageSrc.startsWith("https:")) {
								// keep the source inside the JS string literal
								String src = lin.imageSrc.replace("\\", "\\\\").replace("'", "\\'");
								
		// The script waits 500 ms for the image to load and draws it on a canvas of its natural
		// size. It returns the JPEG data URL minus its 23-character "data:image/jpeg;base64,"
		// prefix, or an empty string on error.
		String script = "(await async function(u){\n" +
						"try {\n" +
						" var i = new Image();\n" +
						" i.src = u;\n" +
						" await new Promise(function(r) { setTimeout(r, 500) }); var c = document.createElement('canvas');\n" +
						" c.width = i.width;\n" +
						" c.height = i.height;\n" +
						" c.getContext('2d').drawImage(i,0,0,i.width,i.height);\n" +
						" return c.toDataURL('image/jpeg').substr(23);\n" +
						"} catch(e) {\n" +
						" return ''\n" +
						"}\n" +
						"}('" + src + "'))";

								ScriptResultCallback callback = new ScriptResultCallback(new BitmapCallback(lin, dialog, context, action), view, lin.imageSrc);
								view.evaluateJavascript(script, callback);

								break;
							}

							// HTTP and HTTPS sources are downloaded as bytes; the loading dialog
							// stays up until ImageDownloadCallback dismisses it.
							Downloader downloader = Downloader.create(lin.imageSrc);
							ImageDownloadCallback callback = new ImageDownloadCallback(lin, dialog, context, action);
							downloader.start(callback, new DispatchCallback(downloader, 10, callback));
							break;
						}
						case R.string.long_click_capture: {
							// 截屏
							AppConfig appConfig = App.getConfig();
							ShareHelper.ShareOptions options = new ShareHelper.ShareOptions();
							options.enabled = appConfig.getFlag(22);
							options.cancelable = appConfig.getFlag(23);
							options.loading = false;
							ShareHelper.openShare(view, options);
							break;
						}
						default:
							break;
					}
				}
				break;
			}
			default:
				break;
		}
	}
}
