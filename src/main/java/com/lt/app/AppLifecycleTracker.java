/*
 * Tracks the resumed activity and whether the app is in the foreground, and times each stay in the
 * background. onTrimMemory with TRIM_MEMORY_UI_HIDDEN marks the app as hidden and stamps the time.
 * The next onActivityResumed computes the whole seconds spent away and may run SkipChecker against
 * the configured re_ad threshold. Both transitions broadcast the action ym_app_state_changed with
 * a boolean ym_app_enter_bg extra, and receivers need the package's .permission.YM_APP permission.
 */
package com.lt.app;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import model.AppConfig;
import a6.SkipConfig;

import com.lt.plugin.PayContext;

public final class AppLifecycleTracker implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {
    public App app;
    public Activity currentActivity;
    public boolean foreground;
    /**
     * Millisecond timestamp of the last hide. It is 0 until the first hide, and -1 when no
     * activity was tracked at that moment; either value makes the next resume skip the timing and
     * the broadcast.
     */
    public long backgroundSince;
    public long secondsInBackground;

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        this.currentActivity = activity;
        boolean isForeground = this.foreground;
        // Only the first resume after a hide does this work; later resumes while in the foreground
        // only update currentActivity.
        if (!isForeground) {
            this.foreground = true;
            long bgSince = this.backgroundSince;
            if (bgSince > 0) {
                // Example: hidden at 1,000,000 ms and resumed at 1,090,500 ms gives 90,500 / 1000
                // = 90 seconds, truncated.
                this.secondsInBackground = (System.currentTimeMillis() - bgSince) / 1000L;
                App app = this.app;
                if (app != null) {
                    AppConfig config = app.config;
                    if (config != null && config.sp_skip != null) {
                        SkipConfig skip = config.sp_skip;
                        int reAd = skip.re_ad;
                        // A negative re_ad turns the check off. With re_ad 60, a 90-second absence
                        // runs SkipChecker, but only when the activity recorded in
                        // app.lifecycleTracker is a PayContext.
                        if (reAd >= 0) {
                            AppLifecycleTracker tracker = app.lifecycleTracker;
                            if (tracker.secondsInBackground >= reAd) {
                                Activity activity1 = tracker.currentActivity;
                                if (activity1 instanceof PayContext) {
                                    SkipChecker.check((PayContext) activity1, config, true);
                                }
                            }
                        }
                    }

                    Intent intent = new Intent("ym_app_state_changed");
                    intent.putExtra("ym_app_enter_bg", false);
                    app.sendBroadcast(intent, app.getPackageName() + ".permission.YM_APP");
                }
            }
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        // Only the recorded activity clears the field, so destroying an older activity after a
        // newer one resumed keeps the newer reference.
        if (this.currentActivity == activity) {
            this.currentActivity = null;
        }
    }

    @Override
    public final void onTrimMemory(int level) {
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            boolean hasActivity = this.currentActivity != null;
            this.backgroundSince = hasActivity ? System.currentTimeMillis() : -1L;
            this.foreground = false;
            App app = this.app;
            if (app != null) {
                Intent intent = new Intent("ym_app_state_changed");
                intent.putExtra("ym_app_enter_bg", true);
                app.sendBroadcast(intent, app.getPackageName() + ".permission.YM_APP");
            }
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration config) {
    }

    @Override
    public final void onLowMemory() {
    }
}
