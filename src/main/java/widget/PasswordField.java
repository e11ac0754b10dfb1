package widget;

import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

/**
 * A password field with its show/hide toggle; the toggle is selected while the text shows.
 */
public final class PasswordField {
    public final EditText textView;
    public final View toggle;

    public PasswordField(EditText textView, View toggle) {
        this.textView = textView;
        this.toggle = toggle;
    }

    public void refresh() {
        toggle.setSelected(!(textView.getTransformationMethod() instanceof PasswordTransformationMethod));
    }
}
