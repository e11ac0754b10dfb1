/*
 * Presented page built from the intent's present_model JSON, which is parsed into a PageModel,
 * with an empty model used when parsing gives null. onCreate picks the theme and layout from the
 * status and navigation bar settings, and styles the bar, title and capsule buttons for light or
 * dark content. It then builds a PluginPage inside R.id.content and loads the model's url.
 * onPageLoad fills an unset title, and applyPageConfig forwards popups to the PluginPage once it
 * exists.
 */
package com.lt.app;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import web.BitmapLoader;
import androidx.appcompat.app.AppCompatActivity;

import a6.NavigationBarConfig;
import a6.PageConfig;
import a6.PageModel;
import a6.StatusBarConfig;

import app.browser.ui.NavBarHelper;
import app.browser.ui.NavButtons;
import app.browser.ui.PluginPage;

import com.lt.plugin.PayContext;
import com.lt.plugin.PluginConfig;
import com.lt.plugin.Tools;

import com.x6v8.xinyuan.R;

import app.share.PresentHost;
import model.AppConfig;
import refresh.RefreshLayout;

public class PresentActivity extends PayContext implements PresentHost, PluginPage.Callback {
    public PluginPage webHelper;

    public NavBarHelper navBarHelper;
    public PageModel pageModel;

    /**
     * The exit animation is set right after super.finish: R.anim.nothing for the incoming window
     * and slide_down for this one.
     */
    @Override
    public final void finish() {
        super.finish();
        overridePendingTransition(R.anim.nothing, R.anim.slide_down);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        String modelString = getIntent().getStringExtra("present_model");
        pageModel = Tools.parseModel(modelString, PageModel.class);
        if (pageModel == null) {
            pageModel = new PageModel();
        }
        // statusBar and navigationBar are read below without null checks, so the model must hold
        // both after applyDefaults.
        pageModel.applyDefaults();
        PageModel pm = pageModel;
        StatusBarConfig statusBar = pm.statusBar;
        // Hidden wins over translucent, so a model with both flags gets the full-screen theme. The
        // theme is set before setContentView so that the inflated layout uses it.
        if (statusBar.hidden) {
            this.setTheme(R.style.PresentTheme_FullScreen);
        } else if (statusBar.translucent) {
            this.setTheme(R.style.PresentTheme_TranslucentStatusBar);
        } else {
            this.setTheme(R.style.PresentTheme);
        }
        // 设置视图
        if (!pm.statusBar.translucent && !pm.navigationBar.hidden) {
            this.setContentView(R.layout.activity_present);
        } else {
            this.setContentView(R.layout.activity_present_nobar);
        }
        // 导航栏
        NavBarHelper navBarHelper = new NavBarHelper(this);
        this.navBarHelper = navBarHelper;
        navBarHelper.listener = this;
        navBarHelper.buttons.listener = this;
        NavigationBarConfig navConfig = pm.navigationBar;
        // An empty color string gives white; any other string is parsed with white as the fallback
        // argument. The same color later tints the status bar.
        int backgroundColor = (TextUtils.isEmpty(navConfig.backgroundColor)) ? Color.WHITE : AppUtils.parseColor(navConfig.backgroundColor, Color.WHITE);
        View barView = navBarHelper.barView;
        if (barView != null) {
            barView.setBackgroundColor(backgroundColor);
        }
        // lightFontColor selects white title text and the light button drawables, and
        // setDarkStatusBar is later called with its negation.
        boolean lightFont = navConfig.lightFontColor;
        TextView titleView = navBarHelper.titleView;
        if (titleView != null) {
            titleView.setVisibility(navConfig.hiddenTitle ? View.GONE : View.VISIBLE);
            navBarHelper.titleView.setTextColor(lightFont ? Color.WHITE : Color.BLACK);
        }
        TextView titleText = navBarHelper.titleView;
        if (titleText != null) {
            // The configured title is set even when it is empty; onPageLoad later replaces an
            // empty one with the page title.
            titleText.setText(navConfig.title);
        }

        // 胶囊按钮
        NavButtons buttons = navBarHelper.buttons;
        boolean lightButtons = pm.navigationBar.lightFontColor;
        View homeContainer = buttons.homeContainer;
        if (homeContainer != null) {
            homeContainer.setBackgroundResource(lightButtons ? R.drawable.mp_bg_light : R.drawable.mp_bg_dark);
        }
        View capsuleView = buttons.capsuleView;
        if (capsuleView != null) {
            capsuleView.setBackgroundResource(lightButtons ? R.drawable.mp_bg_light : R.drawable.mp_bg_dark);
        }
        ImageView moreButton = buttons.moreButton;
        if (moreButton != null) {
            moreButton.setImageResource(lightButtons ? R.drawable.ic_mp_more_light : R.drawable.ic_mp_more_dark);
        }
        ImageView closeButton = buttons.closeButton;
        if (closeButton != null) {
            closeButton.setImageResource(lightButtons ? R.drawable.ic_mp_close_light : R.drawable.ic_mp_close_dark);
        }
        ImageView homeButton = buttons.homeButton;
        if (homeButton != null) {
            // Hiding the home button hides its whole container rather than just the image.
            if (pm.navigationBar.hiddenHomeButton) {
                View container = buttons.homeContainer;
                if (container != null) {
                    container.setVisibility(View.GONE);
                }
            } else {
                homeButton.setImageResource(lightButtons ? R.drawable.ic_mp_home_light : R.drawable.ic_mp_home_dark);
                View container = buttons.homeContainer;
                if (container != null) {
                    container.setVisibility(View.VISIBLE);
                }
            }
        }
        pm.applyDefaults();
        StatusBarConfig barConfig = pm.statusBar;
        // With a visible translucent status bar, the home container and capsule get a top margin
        // equal to the status bar height. That height is the system status_bar_height dimen when
        // it resolves, otherwise 24 dp converted by Tools.dpToPx.
        if (!barConfig.hidden && barConfig.translucent) {
            // 透明状态栏时按钮下移状态栏高度
            AppCompatActivity host = buttons.activity;
            int identifier = host.getResources().getIdentifier("status_bar_height", "dimen", "android");
            int statusBarHeight;
            if (identifier > 0) {
                statusBarHeight = host.getResources().getDimensionPixelSize(identifier);
            } else {
                statusBarHeight = Tools.dpToPx(host, 24.0F);
            }
            View container = buttons.homeContainer;
            if (container != null) {
                // The cast requires both views to sit in a parent whose layout params are
                // MarginLayoutParams.
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
                layoutParams.topMargin = statusBarHeight;
                buttons.homeContainer.setLayoutParams(layoutParams);
            }
            View capsule = buttons.capsuleView;
            if (capsule != null) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) capsule.getLayoutParams();
                layoutParams.topMargin = statusBarHeight;
                buttons.capsuleView.setLayoutParams(layoutParams);
            }
        }
        Tools.setDarkStatusBar(this, !lightFont);
        Window window = getWindow();
        if (window != null) {
            window.setStatusBarColor(backgroundColor);
        }

        // The PluginPage gets this activity and the R.id.content container. Its callback is set
        // before load and loadUrl, so page events from it reach this activity.
        ViewGroup contentView = (ViewGroup) this.findViewById(R.id.content);
        PluginConfig config = new PluginConfig(this, contentView);
        webHelper = new PluginPage(config);
        webHelper.callback = this;
        AppConfig appConfig = App.getConfig();
        webHelper.load(appConfig, false, null);
        RefreshLayout refreshLayout = webHelper.refreshLayout;
        if (refreshLayout != null) {
            // Pull-to-refresh follows the page setting, and the step is skipped when the helper
            // has no refresh layout.
            refreshLayout.setEnabled(pm.page.enablePullRefresh);
        }
        webHelper.webView.loadUrl(pm.url, null);
    }

    @Override
    public final void onWebViewCreated(BitmapLoader webView) {
    }

    @Override
    public final void onPageLoad(String title) {
        PageModel pm = this.pageModel;
        // A configured title always wins; only an empty one is replaced by the loaded page's
        // title.
        if (TextUtils.isEmpty(pm.navigationBar.title)) {
            TextView titleView = navBarHelper.titleView;
            if (titleView != null) {
                titleView.setText(title);
            }
        }
    }

    @Override
    public final boolean isSwipeBackEnabled() {
        // Swipe-back follows App.hasFeature(120), the same check ThemedWebActivity uses.
        return App.hasFeature(120);
    }

    @Override
    public final void applyPageConfig(PageConfig config) {
        // Page configs that arrive before onCreate has built webHelper are dropped.
        PluginPage helper = webHelper;
        if (helper != null) {
            helper.showPopup(config);
        }
    }
}
