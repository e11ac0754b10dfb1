/*
 * Handles the result of saving an image. On success it records the saved file's path in the target
 * and has the owner's outer helper finish the save with the toast flag; otherwise it shows a
 * failure toast.
 */
package app.share;

import android.app.Activity;
import android.text.TextUtils;

import com.lt.app.AppUtils2;
import com.lt.plugin.PayCallback;
import com.x6v8.xinyuan.R;

import java.io.File;
import java.io.Serializable;

public final class SaveImageCallback implements PayCallback {

    public final DownloadHelper.SaveImageTask owner;

    public final DownloadHelper.ImageSaveTarget target;

    public final File savedFile;

    public final boolean showToast;

    public final Activity activity;

    public SaveImageCallback(final DownloadHelper.SaveImageTask owner, final DownloadHelper.ImageSaveTarget target, final File file, final boolean showToast, final Activity activity) {
        this.owner = owner;
        this.target = target;
        this.savedFile = file;
        this.showToast = showToast;
        this.activity = activity;
    }

    @Override
    public void onPayResult(final Object arg1, final Serializable arg2) {
        final File saveResult = (File) arg1;
        final String errorMsg = (String) arg2;
        // Success needs both a non-null result and an empty error text; a returned file that comes
        // with an error message still counts as a failure.
        if (saveResult != null && TextUtils.isEmpty(errorMsg)) {
            // The recorded path is taken from the file given to the constructor, not from the file
            // returned in arg1.
            final String path = this.savedFile.toString();
            this.target.path = path;
            this.owner.outer.finishSave(this.showToast);
        } else {
            AppUtils2.showToast(this.activity, R.string.long_click_down_failed);
        }
    }
}
