/*
 * Pushes a download percentage to the holder's progress dialog and, on reaching 100, swaps that
 * dialog for a loading popup on the host's content view.
 */
package app.share;

import android.view.View;

import com.lt.app.AppUtils2;
import com.x6v8.xinyuan.R;

/**
 * 更新进度条
 * */
public final class ProgressUpdater implements Runnable{
    public final long done;// 已完成字节数
    public final long total;// 总字节数
    public final FileChooserHandler holder;// 当前对象

    public ProgressUpdater(FileChooserHandler holder, long total, long done) {
        this.holder = holder;
        this.total= total;
        this.done = done;
    }

    @Override
    public final void run() {
        int progress = 100;
        long total = this.total;
        // A total of zero or less is treated as complete; otherwise 512 of 1024 bytes gives 50,
        // with any fraction truncated.
        if (total > 0) {
            progress = (int) ((this.done* 100.0) / total);
        }
        FileChooserHandler holder = this.holder;
        holder.progressDialog.setProgress(progress);
        // 进度100时，关闭进度框并显示飘窗
        if (progress == 100) {
            holder.progressDialog.dismiss();
            // Nulling the field means the holder no longer refers to the closed dialog.
            holder.progressDialog = null;
            // 自动显示飘窗
            View parentView = holder.host.findViewById(R.id.content);
            if (parentView != null) {
                holder.loadingPopup = AppUtils2.createLoadingDialog(parentView, 0);
            }
        }
    }
}
