/*
 * Text view with no added behaviour, inflatable from layout XML through its two-argument
 * constructor.
 */
package app.browser.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public final class PlainTextView extends AppCompatTextView {

    public PlainTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
