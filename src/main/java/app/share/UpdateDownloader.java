/*
 * Downloads an update file from a URL into a local file, optionally behind a cancellable progress
 * dialog. startDownload builds the dialog, resolves the save file, sets a User-Agent header and
 * starts the Downloader. It stores the returned task so that CancelListener can cancel the task's
 * call, and it hands completion handling to TaskCallback and ResultCallback.
 */
package app.share;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import app.task.TaskCallback;
import app.browser.ui.ResultCallback;
import com.lt.plugin.Downloader;
import com.lt.plugin.Tools;
import com.x6v8.xinyuan.R;
import app.dialog.ProgressDialog;

import java.io.File;

/**
 * 用于下载更新
 * 显示下载进度条(可取消)
 * */
public final class UpdateDownloader{
    public final String url;
    public ProgressDialog progressDialog;// 等待对话框
    /**
     * This stays null until startDownload has started the download, so a cancel before then does
     * nothing.
     */
    public Downloader.RequestTask task;// 下载任务
    public final Context context;
    public boolean silent;// 失败时不提示

    public UpdateDownloader(Context context, String url) {
        this.progressDialog = null;
        this.task = null;
        this.context = context;
        this.url= url;
    }

    // 开始下载, 文字非空时显示进度对话框
    public final void startDownload(String title) {
        Context context = this.context;
        // 设置等待对话框
        if (!TextUtils.isEmpty(title)) {
            ProgressDialog.ProgressDialogBuilder builder = new ProgressDialog.ProgressDialogBuilder(context);
            builder.message = title;
            builder.title = context.getText(R.string.downloading);
            builder.cancelable = true;
            builder.setProgress(0, false);
            builder.indeterminate = false;
            builder.showPercent = false;
            builder.setCancelText(R.string.cancel);
            // The dialog gets its own CancelListener; a second one is handed to ResultCallback
            // below, and both read the same task field.
            builder.cancelListener = new CancelListener(this);
            progressDialog = builder.build();
        }
        // 获取保存文件
        File savePath = Tools.getFile(context, "lt.ver.apk");
        // Without a save file the method returns before any task is created, so task stays null.
        if(savePath == null){
            Toast.makeText(context, "无法保存文件", Toast.LENGTH_LONG).show();
            return;
        }
        //设置用户代理
        String karg = "Mozilla/5.0 (Linux; Android 15; Pixel 7) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/132.0.4430.91 Mobile Safari/537.36";
        Log.d("YM", savePath.toString());
        Downloader downloader = Downloader.create(this.url);
        int strlen2 = karg.length();
        for (int j = 0; j < strlen2; j ++) {
            char tmp = karg.charAt(j);
        }
        downloader.request.headers.put("User-Agent", karg);
        TaskCallback listener = new TaskCallback(18, this);
        CancelListener cancelListener = new CancelListener(this);
        ResultCallback downloadListener = new ResultCallback(downloader, listener, savePath, cancelListener);
        // CancelListener reads this field when a cancel happens, not when the listener is built,
        // so the listeners created above see the task once it is assigned here.
        this.task = downloader.start(listener, downloadListener);
    }
}
