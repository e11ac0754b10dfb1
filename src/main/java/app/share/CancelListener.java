/*
 * Cancels the owning downloader's current network call when the progress dialog is cancelled, and
 * does nothing if no task has been stored yet.
 */
package app.share;

import com.lt.plugin.Downloader;

import app.dialog.ProgressDialog;

// 进度条取消监听
public final class CancelListener implements ProgressDialog.CancelListener {
    public final UpdateDownloader owner;

    public CancelListener(UpdateDownloader owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel() {
        Downloader.RequestTask task = owner.task;
        if (task != null) {
            task.call.cancel();
        }
    }
}
