package refresh;

import android.content.Context;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull to refresh around a page.
 */
public class RefreshLayout extends SwipeRefreshLayout {

    public interface Listener extends OnRefreshListener {
    }

    public RefreshLayout(Context context) {
        super(context);
    }

    /**
     * Ends the spinner.
     */
    public void update() {
        setRefreshing(false);
    }
}
