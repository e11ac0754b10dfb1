// Stand-in for the scanner plugin: the camera takes a photo and ZXing reads the QR code in it.
package com.lt.plugin.scan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.lt.app.App;
import com.lt.plugin.IScan;
import com.lt.plugin.Tools;

import java.io.File;
import java.util.EnumMap;
import java.util.Map;

public class PScan implements IScan {
    public static final int REQUEST = 5176;
    public File photo;

    /**
     * Opens the camera of the activity in front; getResult reads its photo.
     */
    @Override
    public void startScan() {
        Activity activity = App.getInstance().lifecycleTracker.currentActivity;
        photo = Tools.cacheFile(activity, "_scan.jpg");
        photo.delete();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Tools.getUriForFile(activity, photo));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST);
    }

    @Override
    public String getResult() {
        if (photo == null || !photo.exists()) {
            return null;
        }
        return decode(BitmapFactory.decodeFile(photo.getPath()));
    }

    @Override
    public String decode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }
}
