package app.share;

import android.content.Intent;
import android.net.Uri;

import com.lt.plugin.ImagePicker;
import com.lt.plugin.PayContext;
import com.lt.plugin.ResultCallback;

import java.util.List;

/**
 * Lets the user choose files for a page's upload; the page's menu items title the picker.
 */
public final class FileChooser {

    public interface FileChooserCallback {
        void onFilesChosen(Uri[] uris);
    }

    public static void show(PayContext host, List<String> menuItems, Intent intent, FileChooserCallback callback) {
        String title = menuItems == null || menuItems.isEmpty() ? null : menuItems.get(0);
        new ImagePicker((ResultCallback<Uri[]>) callback::onFilesChosen).pick(host, Intent.createChooser(intent, title));
    }
}
