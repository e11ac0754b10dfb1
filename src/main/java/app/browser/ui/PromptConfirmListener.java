/*
 * Positive-button listener for a two-field prompt dialog: it reads the current text of the value1
 * and value2 fields from the inflated view and proceeds the pending PromptResult held by the
 * TaskCallback with them.
 */
package app.browser.ui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.x6v8.xinyuan.R;

import client.PromptResult;
import app.task.TaskCallback;
import webview.PromptHolder;

/**
 * Proceeds the pending request with the values of its two input fields.
 */
public final class PromptConfirmListener implements DialogInterface.OnClickListener {
    public final View view;
    public final TaskCallback holder;

    public PromptConfirmListener(View view, TaskCallback holder) {
        this.view = view;
        this.holder = holder;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        View view = this.view;
        // The view must contain both fields; if either is missing, findViewById returns null and
        // the click throws.
        EditText e1 = (EditText) view.findViewById(R.id.value1);
        EditText e2 = (EditText) view.findViewById(R.id.value2);
        String s1 = e1.getText().toString();
        String s2 = e2.getText().toString();
        ((PromptResult) (PromptHolder) holder.target).result.proceed(s1, s2);
    }
}
