/*
 * Continues or ends a chain of file saves that share one files array, one loading dialog and one
 * JavaScript call. Each instance remembers the index it just handled. A non-null result asks
 * host.saveFile for the following index. A null result dismisses the dialog and reports failure.
 */
package app.share;

import app.share.JsResponder.ResultSender;
import com.lt.plugin.ResultCallback;
import bridge.JsCallContext;

import org.json.JSONArray;

/**
 * One step of a sequential multi-file save. Each saved file starts the next index through
 * host.saveFile.
 */
public final class UriResultHandler implements ResultCallback {
    public final LoadingDialog dialog;
    public final JsCallContext callback;
    public final JSONArray files;
    public final ResultSender host;
    public final int index;
    public final int mode;

    public UriResultHandler(ResultSender host, LoadingDialog dlg, JsCallContext callback, JSONArray files, int fileIndex, int mode) {
        this.mode = mode;
        this.host = host;
        this.dialog = dlg;
        this.callback = callback;
        this.files = files;
        this.index = fileIndex;

    }

    @Override
    public final void handleResult(Object picked_uri) {
        ResultSender host;
        JsCallContext callback;
        // Both branches are identical, so mode has no effect on the behaviour.
        switch(this.mode) {
            case 0:
                host = this.host;
                LoadingDialog dialog = this.dialog;
                callback = this.callback;
                // A null result ends the chain. The remaining files are not attempted, and the
                // call finishes with a false result.
                if (picked_uri == null) {
                    dialog.dismiss();
                    JsResponder.sendResult(host.controller, false, callback);
                } else {
                    // The dialog is passed on and stays open here. For example, after index 2 is
                    // saved, host.saveFile receives index 3 and the same dialog.
                    host.saveFile(this.files, this.index + 1, callback, dialog);
                }
                break;
            default:
                host = this.host;
                dialog = this.dialog;
                callback = this.callback;
                if (picked_uri == null) {
                    dialog.dismiss();
                    JsResponder.sendResult(host.controller, false, callback);
                } else {
                    host.saveFile(this.files, this.index + 1, callback, dialog);
                }
        }

    }
}
