package app.browser.ui;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.x6v8.xinyuan.R;

import app.share.PresentHost;

/**
 * A presented page's bar: its view, its title and its buttons. The bar views are null in the
 * layout without a bar.
 */
public final class NavBarHelper {
    public PresentHost listener;
    public final NavButtons buttons;
    public final View barView;
    public final TextView titleView;

    public NavBarHelper(Activity activity) {
        barView = activity.findViewById(R.id.nav_bar);
        titleView = activity.findViewById(R.id.nav_title);
        buttons = new NavButtons((androidx.appcompat.app.AppCompatActivity) activity);
    }
}
