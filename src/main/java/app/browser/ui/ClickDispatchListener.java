/*
 * Dialog button listener for the negative side of several prompts: kind 0 cancels the PromptResult
 * reached through a TaskCallback's target, kind 1 completes a ConfirmHandler with false, and any
 * other kind passes Boolean.TRUE to a ResultCallback.
 */
package app.browser.ui;

import android.content.DialogInterface;

import client.PromptResult;
import com.lt.plugin.ResultCallback;
import confirm.ConfirmHandler;
import app.task.TaskCallback;
import webview.PromptHolder;

/**
 * Click listener whose action is chosen by an integer kind.
 */
public final class ClickDispatchListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public ClickDispatchListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                ((PromptResult) (PromptHolder) ((TaskCallback) target).target).result.cancel();
                break;
            case 1:
                ((ConfirmHandler) target).complete(false);
                break;
            default:
                ((ResultCallback) target).onChooserResult(Boolean.TRUE);
                break;
        }
    }
}
