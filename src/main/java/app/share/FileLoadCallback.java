/*
 * Takes the downloaded bytes for one entry of a multi-file save and hands them to Tools.saveFile
 * under the display name that the content resolver reports for the entry's URI. The
 * UriResultHandler built here gets mode 0 and the same files array, dialog and index. When the
 * save reports back, it either moves on to the next index or ends the call.
 */
package app.share;

import android.content.Context;
import android.net.Uri;

import app.share.JsResponder.ResultSender;
import com.lt.plugin.Downloader.DownloadCallback;
import com.lt.plugin.Tools;
import bridge.JsCallContext;

import org.json.JSONArray;

public final class FileLoadCallback implements DownloadCallback {
    public final ResultSender host;
    public final String uri;
    public final LoadingDialog dialog;
    public final JsCallContext callback;
    public final JSONArray files;
    public final int index;

    public FileLoadCallback(ResultSender host, String uri, LoadingDialog dlg, JsCallContext callback, JSONArray files, int index) {
        this.host = host;
        this.uri = uri;
        this.dialog = dlg;
        this.callback = callback;
        this.files = files;
        this.index = index;
    }

    @Override
    public final void onDownloaded(Exception e, Object result) {
        byte[] bytes = (byte[]) result;
        ResultSender host = this.host;
        JsResponder controller = host.controller;
        // The file name comes from the stored uri string, not from anything in the downloaded
        // bytes.
        String fileName = Tools.getDisplayName(controller.webView.getContext().getContentResolver(), Uri.parse(this.uri));
        Context context = controller.webView.getContext();
        // The index is passed unchanged, because UriResultHandler adds one itself when it asks
        // host.saveFile for the next file.
        Tools.saveFile(context, bytes, fileName, new UriResultHandler(host, this.dialog, this.callback, this.files, this.index, 0));
    }
}
