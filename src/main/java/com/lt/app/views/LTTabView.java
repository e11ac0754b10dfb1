package com.lt.app.views;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import app.browser.ui.LinkInterceptClient;
import web.BitmapLoader;

/**
 * Tabs of web pages, the newest in front. A link a page opens by itself, not right after a touch,
 * opens in a new tab.
 */
public class LTTabView extends FrameLayout {
    public long lastTouchTime;

    public LTTabView(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        lastTouchTime = System.currentTimeMillis();
        return super.onInterceptTouchEvent(ev);
    }

    public BitmapLoader currentTab() {
        return getChildCount() == 0 ? null : (BitmapLoader) getChildAt(getChildCount() - 1);
    }

    public static void openUrl(LTTabView tabView, String url) {
        BitmapLoader tab = new BitmapLoader(tabView.getContext());
        tab.setWebViewClient(new LinkInterceptClient(tabView));
        tabView.addView(tab, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tab.loadUrl(url);
    }
}
