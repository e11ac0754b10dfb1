/*
 * PayContext base for web pages that lazily creates one PageHelper, resets force-dark on
 * configuration changes when the theme setting is default, and can attach a single soft-keyboard
 * layout listener to the content root.
 */
package com.lt.app;

import android.content.res.Configuration;
import android.view.View;
import android.widget.FrameLayout;

import web.BitmapLoader;

import com.lt.plugin.PayContext;

import app.share.ExtraHelper;
import app.share.PageHelper;
import app.share.SoftKeyboardListener;
import app.share.SoftKeyboardState;

public class ThemedWebActivity extends PayContext {
    public PageHelper pageHelper;
    public boolean layoutHooked = false;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Object sender = this.getContentView();
        if (sender instanceof BitmapLoader) {
            BitmapLoader webView = (BitmapLoader) sender;
            PageHelper h = this.getPageHelper();
            // Only the default theme is handled: setForceDark is called with null again after
            // every configuration change, and other themes are not changed here.
            if ("default".equals(h.settings.theme.theme)) {
                webView.setForceDark(null);
            }
        }
    }

    @Override
    public final boolean isSwipeBackEnabled() {
        return App.hasFeature(120);
    }

    public final void addLayoutListener() {
        // layoutHooked makes this run once per activity. It is set even when the content is not a
        // FrameLayout or has no child, so a later call does not retry.
        if (!layoutHooked) {
            SoftKeyboardState helper = new SoftKeyboardState();
            helper.heightPending = true;
            View content = this.findViewById(android.R.id.content);
            if (content instanceof FrameLayout) {
                FrameLayout layout = (FrameLayout) content;
                View rootView = layout.getChildAt(0);
                helper.root = rootView;
                if (rootView != null) {
                    SoftKeyboardListener listener = new SoftKeyboardListener(helper);
                    rootView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
                    // The root's params are cast to FrameLayout.LayoutParams, matching its parent
                    // frame; the SoftKeyboardState is reachable only through the listener.
                    helper.layoutParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
                }
            }
            layoutHooked = true;
        }
    }

    public ExtraHelper getExtraHelper() {
        // The base class returns null; the method is not final, so subclasses can override it.
        return null;
    }

    public final PageHelper getPageHelper() {
        PageHelper helper = this.pageHelper;
        if (helper == null) {
            helper = new PageHelper(this);
            this.pageHelper = helper;
        }
        return helper;
    }
}
