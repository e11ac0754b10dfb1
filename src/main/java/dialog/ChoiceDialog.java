package dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.lt.app.TaskRunnable;

/**
 * An action sheet: the "other_button_titles" to choose from and a cancel button. A choice tells
 * the owner its index; either way the owner hears whether it was cancelled.
 */
public class ChoiceDialog extends DialogFragment {

    public interface ChoiceListener {
        void onItemChosen(int index);

        void onStateChanged(boolean cancelled);
    }

    public ChoiceListener owner;
    /**
     * True until the sheet is shown.
     */
    public boolean pending = true;
    public FragmentManager manager;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        String[] titles = args.getStringArray("other_button_titles");
        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setItems(titles, (d, which) -> {
                    close();
                    if (owner != null) {
                        owner.onItemChosen(which);
                        owner.onStateChanged(false);
                    }
                })
                .setNegativeButton(args.getString("cancel_button_title"), (d, which) -> {
                    close();
                    if (owner != null) owner.onStateChanged(true);
                })
                .create();
        dialog.setCanceledOnTouchOutside(args.getBoolean("cancelable_ontouchoutside", true));
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        return dialog;
    }

    /**
     * Takes the sheet away on the main thread.
     */
    public void close() {
        if (manager != null) {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(new TaskRunnable(2, this));
        }
    }
}
