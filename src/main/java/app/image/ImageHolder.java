package app.image;

import android.graphics.Bitmap;

/**
 * An image on its way to a share: the file and its thumbnail.
 */
public final class ImageHolder {
    public String path;
    public Bitmap bitmap;
}
