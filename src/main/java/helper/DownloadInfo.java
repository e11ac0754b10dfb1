package helper;

import android.content.Context;

/**
 * A file the page offers for download.
 */
public final class DownloadInfo {
    public final Context context;

    public DownloadInfo(Context context) {
        this.context = context;
    }
}
