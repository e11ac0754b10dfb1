package app.share;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.lt.plugin.PayContext;

import java.util.List;

/**
 * Lets the user choose files for a page's upload; the page's menu items title the picker.
 */
public final class FileChooser implements PayContext.ResultListener {

    public interface FileChooserCallback {
        void onFilesChosen(Uri[] uris);
    }

    public final PayContext host;
    public final FileChooserCallback callback;

    public FileChooser(PayContext host, FileChooserCallback callback) {
        this.host = host;
        this.callback = callback;
    }

    public static void show(PayContext host, List<String> menuItems, Intent intent, FileChooserCallback callback) {
        String title = menuItems == null || menuItems.isEmpty() ? null : menuItems.get(0);
        host.pendingCallback = new FileChooser(host, callback);
        host.startActivityForResult(Intent.createChooser(intent, title), 5173);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 5173) {
            return;
        }
        host.pendingCallback = null;
        Uri[] uris = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            if (clip != null && clip.getItemCount() > 0) {
                uris = new Uri[clip.getItemCount()];
                for (int i = 0; i < uris.length; i++) {
                    uris[i] = clip.getItemAt(i).getUri();
                }
            } else if (data.getData() != null) {
                uris = new Uri[]{data.getData()};
            }
        }
        callback.onFilesChosen(uris);
    }
}
