package share;

import android.Manifest;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.ContextCompat;

import com.lt.app.PickerResultCallback;
import com.lt.plugin.CaptureRequest;
import com.lt.plugin.ChooserCallback;
import com.lt.plugin.PayContext;
import com.lt.plugin.Tools;

import java.io.File;
import java.util.ArrayList;

import app.browser.ui.ResultCallback;

/**
 * Opens the picker for a page's file input. The mask denies captures: 1 any capture, 2 a photo,
 * 4 a recording, 8 a video. A page that asks for capture gets the camera directly; otherwise the
 * picker offers the allowed captures beside the files.
 */
public final class ChooserLauncher {

    public static void launch(PayContext host, int denyMask, Intent intent, ChooserCallback callback) {
        String type = intent.getType() == null ? "" : intent.getType();
        boolean photo = (denyMask & 3) == 0;
        boolean image = type.isEmpty() || type.contains("image") || type.equals("*/*");
        if (photo && image && intent.getBooleanExtra("k_is_capture_enabled", false)) {
            host.requestPermission(new String[]{Manifest.permission.CAMERA},
                    new PickerResultCallback(new CaptureRequest(callback), CaptureRequest.Type.Photo, host, 2));
            return;
        }
        ArrayList<Intent> captures = new ArrayList<>(3);
        // The app declares the camera permission, so camera entries need it granted.
        if (ContextCompat.checkSelfPermission(host, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            denyMask |= 10;
        }
        Intent camera = null;
        if ((denyMask & 1) == 0) {
            if ((denyMask & 2) == 0 && image) {
                // A photo goes to the capture file, which ResultCallback reads when no uri comes back.
                File file = Tools.cacheFile(host, "_capture.jpg");
                file.delete();
                Uri output = Tools.getUriForFile(host, file);
                camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output).addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                camera.setClipData(ClipData.newRawUri("", output));
                captures.add(camera);
            }
            if ((denyMask & 8) == 0 && type.contains("video")) {
                captures.add(new Intent(MediaStore.ACTION_VIDEO_CAPTURE));
            }
            if ((denyMask & 4) == 0 && type.contains("audio")) {
                captures.add(new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION));
            }
        }
        Intent chooser = Intent.createChooser(intent, null);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, captures.toArray(new Intent[0]));
        host.pendingCallback = new ResultCallback(callback, host, camera != null ? camera : chooser);
        host.startActivityForResult(chooser, 5173);
    }
}
