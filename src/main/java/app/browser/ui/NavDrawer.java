/*
 * Builds a navigation drawer at the start edge of a DrawerLayout from a DrawerConfig and routes
 * the URLs opened from it. The constructor inflates the view and applies the configured colours
 * and an optional header. It then adds one menu item per configured entry, with its icon loaded
 * asynchronously, and up to five optional tool items; selections go to a NavItemListener. onClick
 * opens the url field. openUrl decides by scheme whether a URL loads in the web view, runs as
 * JavaScript or goes to AppUtils2.openUrl.
 */
package app.browser.ui;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.koushikdutta.ion.Ion;
import com.lt.app.App;
import com.lt.app.AppUtils2;
import com.lt.plugin.Tools;
import com.x6v8.xinyuan.R;

import app.config.DrawerConfig;
import app.config.MenuEntry;
import web.BitmapLoader;

public final class NavDrawer implements View.OnClickListener {

	public static NavDrawer instance;

	public final DrawerLayout drawer;
	public final BitmapLoader webView;
	public final DrawerConfig config;

	public NavigationView navView = null;
	public String url = null;

	public NavDrawer(DrawerLayout drawer, BitmapLoader webView, DrawerConfig config) {
		this.drawer = drawer;
		this.webView = webView;
		this.config = config;

		navView = (NavigationView)View.inflate(webView.getContext(), R.layout.drawer_nav, null);
		DrawerLayout.LayoutParams p = new DrawerLayout.LayoutParams(DrawerLayout.LayoutParams.WRAP_CONTENT, DrawerLayout.LayoutParams.MATCH_PARENT);
		// At the start edge, so closeDrawer and openDrawer find this view when they look up
		// the start-edge drawer.
		p.gravity = Gravity.START;
		drawer.addView(navView, p);
		navView.setNavigationItemSelectedListener(new NavItemListener(this));
		
		// Color.parseColor throws IllegalArgumentException for a colour string it cannot parse, so
		// each colour field must hold a valid value.
		navView.setBackgroundColor(Color.parseColor(config.cb));
		navView.setItemTextColor(ColorStateList.valueOf(Color.parseColor(config.ct)));
		navView.setItemIconTintList(ColorStateList.valueOf(Color.parseColor(config.ci)));

		if (config.isEnabled(0)) {
			View header = navView.inflateHeaderView(R.layout.drawer_nav_header);

			// Flag 1 chooses between a background image loaded from config.hi and a plain colour
			// from config.hc.
			if (config.isEnabled(1)) {
				ImageView bg = (ImageView)header.findViewById(R.id.header_bg);
				bg.setVisibility(View.VISIBLE);
				Ion.with(bg).load(config.hi);
			}
			else {
				header.setBackgroundColor(Color.parseColor(config.hc));
			}

			TextView title = (TextView)header.findViewById(R.id.text);
			title.setText(App.getResString(R.string.app_name));
			title.setTextColor(Color.parseColor(config.ht));
		}

		Menu menu = navView.getMenu();
		if (config.ms != null && config.ms.size() > 0) {
			int idx = 0;
			for (MenuEntry item : config.ms) {
				// Entries get ids 0, 1, 2… in group Menu.FIRST, while the tool items below use ids
				// 0 to 4 in group 2, so a listener must check the group to tell them apart.
				final MenuItem mi = menu.add(Menu.FIRST, idx++, Menu.NONE, item.n);
				// load the menu item icon
				// The callback keeps the MenuItem so it can set the icon when loading finishes,
				// which may be after the constructor returns.
				Ion.with(webView.getContext()).load("GET", item.i).asBitmap().setCallback(new MenuIconCallback(this, mi));
			}
		}

		// add some tool items
		Resources res = drawer.getResources();
		if (config.isEnabled(6)) {
			// Each tool item keeps a fixed id whether or not earlier ones are enabled; for
			// example, refresh is always id 1.
			menu.add(2, 0, Menu.NONE, R.string.act_share_nemu).setIcon(res.getDrawable(R.drawable.ic6));
		}
		if (config.isEnabled(7)) {
			menu.add(2, 1, Menu.NONE, R.string.act_refresh).setIcon(res.getDrawable(R.drawable.ic7));
		}
		if (config.isEnabled(8)) {
			menu.add(2, 2, Menu.NONE, R.string.act_clear_cache).setIcon(res.getDrawable(R.drawable.ic8));
		}
		if (config.isEnabled(9)) {
			menu.add(2, 3, Menu.NONE, R.string.act_scan).setIcon(res.getDrawable(R.drawable.ic9));
		}
		if (config.isEnabled(10)) {
			menu.add(2, 4, Menu.NONE, R.string.act_exit).setIcon(res.getDrawable(R.drawable.ic10));
		}
	}
	
	// 打开页面
	@Override
	public final void onClick(View v) {
		// While url is empty or null nothing happens, and the drawer stays open.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		closeDrawer();
		openUrl(url, 0);
	}

	/**
	 * Returns true only when the drawer was open and a close was requested.
	 */
	public final boolean closeDrawer() {
		if (drawer.isDrawerOpen(Gravity.START)) {
			drawer.closeDrawer(Gravity.START);
			return true;
		}
		return false;
	}

	public final void openUrl(String url, int mode) {
		url = Tools.resolveUrl(webView.getContext(), url);
		if (TextUtils.isEmpty(url)) {
			return;
		}
		// Mode 0 loads web and file URLs in this web view; any other mode hands them to
		// AppUtils2.openUrl, passing true only for mode 2. Example: mode 1 with an https URL calls
		// openUrl(..., false).
		if (URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url) || url.startsWith("file:")) {
			if (mode == 0) {
				webView.loadUrl(url, null);
			}
			else {
				AppUtils2.openUrl(webView.getContext(), url, null, mode == 2);
			}
		}
		else if (URLUtil.isJavaScriptUrl(url)) {
			webView.evaluateJavascript(url);
		}
		else {
			// Any other scheme goes to AppUtils2.openUrl with false, whatever the mode.
			AppUtils2.openUrl(webView.getContext(), url, null, false);
		}
	}

	public final void openDrawer() {
		if (!drawer.isDrawerOpen(Gravity.START)) {
			drawer.openDrawer(Gravity.START);
		}
	}
}
