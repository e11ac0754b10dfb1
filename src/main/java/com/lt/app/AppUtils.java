/*
 * Static helpers for bitmaps, hashing, colors, regex matching, APK installation and the scan
 * plugin. Each scan path looks up the "Scan" plugin through PluginConstants and shows a toast when
 * it is absent; scanBitmap and pickImageForScan then also report null. startScan instead stores a
 * one-shot pendingCallback on the PayContext, which reads the plugin's result when an activity
 * result arrives. md5 builds on toHexString, and regexFind keeps compiled patterns in the static
 * patternCache shared by every call.
 */
package com.lt.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import web.BitmapLoader;
import model.RequestParams;
import app.browser.ui.DispatchCallback;
import app.share.TextResultHandler;
import tasks.ScanTask;

import com.lt.plugin.ImagePicker;
import com.lt.plugin.IScan;
import com.lt.plugin.PayContext;
import com.lt.plugin.PluginConstants;
import com.lt.plugin.ResultCallback;
import com.lt.plugin.Tools;
import com.x6v8.xinyuan.R;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AppUtils {

    /**
     * Returns null when Tools.toBytes gives no data, when decoding throws, or when BitmapFactory
     * cannot decode the bytes.
     */
    public static Bitmap decodeBitmap(String url) {
        Bitmap bitmap;

        byte[] data = Tools.toBytes(url);
        if (data != null) {
            try {
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            } catch (Exception e) {
                e.printStackTrace();
                bitmap = null;
            }
        } else
            bitmap = null;

        return bitmap;
    }

    /**
     * Each byte becomes two lowercase hex digits, so 16 bytes give 32 characters; null gives an
     * empty string.
     */
    public static String toHexString(final byte[] bytes) {
        if (bytes == null)
            return "";

        StringBuilder stringBuilder = new StringBuilder(32);
        for (byte aByte : bytes) {
            // Masking with 0xFF makes negative bytes positive: byte -1 becomes 255, written "ff";
            // byte 10 becomes "a" and is padded to "0a".
            String str = Integer.toHexString(0xFF & aByte);
            if (str.length() == 1)
                str = "0" + str;
            stringBuilder.append(str);
        }

        return stringBuilder.toString().toLowerCase();
    }

    /**
     * A null bitmap is answered with null at once; otherwise ScanTask runs on a new background
     * thread, and this method returns before the scan finishes.
     */
    public static void scanBitmap(Bitmap bitmap, ResultCallback<String> resultCallback) {
        if (bitmap == null) {
            resultCallback.onResult(null);
            return;
        }

        IScan scan = (IScan) PluginConstants.getPlugin("Scan");
        if (scan != null) {
            Thread thread = new Thread(new ScanTask(bitmap, scan, resultCallback, 1));
            thread.start();
        } else {
            Tools.showToast(App.context, "", "scan");
            resultCallback.onResult(null);
        }
    }

    /**
     * Unlike scanBitmap, resultCallback may be null here. Picking happens only when
     * App.hasFeature(8) holds; otherwise a message is shown and null is reported.
     */
    public static void pickImageForScan(PayContext context, ResultCallback<String> resultCallback) {
        IScan scan = (IScan) PluginConstants.getPlugin("Scan");
        if (scan == null) {
            Tools.showToast(context, "", "scan");
            if (resultCallback != null)
                resultCallback.onResult(null);

            return;
        }

        if (App.hasFeature(8)) {
            ImagePicker imagePicker = new ImagePicker(new DispatchCallback(resultCallback, 2, context));
            Intent intent = ImagePicker.createIntent("image/*");
            imagePicker.pick(context, intent);
        } else {
            AppUtils2.showMessage(context, R.string.m_n);
            if (resultCallback != null)
                resultCallback.onResult(null);

        }
    }

    /**
     * Returns false only when startActivity throws; FLAG_ACTIVITY_NEW_TASK lets a non-activity
     * Context start the intent.
     */
    public static boolean installApk(Context context, File file) {
        boolean ok;

        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        final Uri uri = Tools.getUriForFile(App.context, file);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");

        // From Android N on, each activity that can handle the install intent is granted read
        // access to the uri so it can open the package file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resInfoList != null) {
                for (ResolveInfo resolveInfo : resInfoList) {
                    context.grantUriPermission(resolveInfo.activityInfo.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            }
        }

        try {
            context.startActivity(intent);
            ok = true;
        } catch (Exception e) {
            e.printStackTrace();
            ok = false;
        }

        return ok;
    }

    /**
     * Empty or null input gives an empty string; otherwise the digest of the bytes in the platform
     * default charset is returned as 32 lowercase hex characters.
     */
    public static String md5(String value) {
        String result;

        if (TextUtils.isEmpty(value))
            result = "";
        else {
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                digest.update(value.getBytes());
                result = toHexString(digest.digest());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                result = "";
            }
        }

        return result;
    }

    /**
     * Values must start with "#"; anything else, or a string Color.parseColor rejects, returns
     * defaultValue.
     */
    public static int parseColor(String data, int defaultValue) {
        if (TextUtils.isEmpty(data) || !data.startsWith("#")) {
            return defaultValue;
        }

        try {
            // #RRGGBBAA -> #AARRGGBB
            if (data.length() == 9) {
                // Example: "#11223344" becomes "#44112233", moving the trailing alpha byte to the
                // front.
                data = "#" + data.substring(7) + data.substring(1, 7);
            }
            return Color.parseColor(data);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Patterns are cached by their regex text, so repeated calls with the same expression compile
     * only once; find() matches anywhere in data, not the whole string.
     */
    public static boolean regexFind(String regex, String data) {
        if (TextUtils.isEmpty(regex) || TextUtils.isEmpty(data)) {
            return false;
        }

        Pattern pattern = (Pattern) patternCache.get(regex);
        if (pattern == null) {
            pattern = Pattern.compile(regex);
            patternCache.put(regex, pattern);
        }

        Matcher matcher = pattern.matcher(data);
        return matcher.find();
    }

    /**
     * Keeps the aspect ratio and never enlarges: 1000x500 into 200x200 gives scales 0.2 and 0.4,
     * takes 0.2, and returns a 200x100 copy; when the smaller scale is at least 1, the same bitmap
     * is returned.
     */
    public static Bitmap scaleDownBitmap(Bitmap bitmap, int dstWidth, int dstHeight) {
        int srcWidth = bitmap.getWidth();
        int srcHeight = bitmap.getHeight();

        float scaleWidth = (float) dstWidth / srcWidth;
        float scaleHeight = (float) dstHeight / srcHeight;
        float scale = Math.min(scaleWidth, scaleHeight);

        if (scale >= 1f) {
            return bitmap;
        }

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, srcWidth, srcHeight, matrix, true);
    }

    /**
     * Without a loader the scan starts with no result handler, so no pendingCallback is
     * registered.
     */
    public static void scanFromMenu(ThemedWebActivity activity, BitmapLoader loader) {
        if (loader != null)
            loader.load("onMenuScan", null, new PageCallbackHandler(activity));
        else
            startScan(activity, null, null);
    }

    /**
     * When the plugin is missing, only a toast is shown and resultHandler is never called.
     */
    public static void startScan(PayContext context, RequestParams params, TextResultHandler resultHandler) {
        IScan scan = (IScan) PluginConstants.getPlugin("Scan");
        if (scan != null) {
            scan.startScan();
            // The scanner's result is read once its screen returns.
            if (resultHandler != null) {
                context.pendingCallback = (requestCode, resultCode, data) -> {
                    // Clearing pendingCallback before handling makes this callback run for one
                    // activity result only.
                    context.pendingCallback = null;
                    resultHandler.handleResult(scan.getResult());
                };
            }
        } else
            Tools.showToast(context, "", "scan");
    }

    /**
     * Shared by every regexFind call; Hashtable synchronizes its get and put.
     */
    public static final Hashtable patternCache = new Hashtable(3);
}
