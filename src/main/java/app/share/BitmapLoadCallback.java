/*
 * Finishes an image load before sharing. It dismisses the loading popup, stores a shrunken copy of
 * a loaded bitmap in the shared ImageHolder, and then asks the plugin to share whether or not the
 * load succeeded.
 */
package app.share;

import android.graphics.Bitmap;
import android.widget.PopupWindow;

import app.future.ResultCallback;
import app.image.ImageHolder;
import com.lt.app.AppUtils;
import com.lt.plugin.IWx;

public final class BitmapLoadCallback implements ResultCallback {
    public final PopupWindow popup;
    public final ImageHolder imageHolder;
    public final IWx plugin;
    public final DownloadHelper helper;

    public BitmapLoadCallback(final DownloadHelper helper, final LoadingDialog popup, final ImageHolder imageHolder, final IWx plugin) {
        this.helper = helper;
        this.popup = popup;
        this.imageHolder = imageHolder;
        this.plugin = plugin;
    }

    @Override
    public void onBitmapLoaded(Exception error, Object result) {
        Bitmap thumb;
        final Bitmap bmp = (Bitmap) result;

        if (popup != null) {
            popup.dismiss();
        }

        if (error == null && bmp != null) {
            // The thumbnail is capped at 480 by 480. On an error or a null result, the holder
            // keeps whatever bitmap it had, and sharing still goes ahead.
            thumb = AppUtils.scaleDownBitmap(bmp, 480, 480);
            imageHolder.bitmap = thumb;
        }

        plugin.share();
    }
}
