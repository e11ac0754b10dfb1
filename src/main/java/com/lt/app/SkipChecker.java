package com.lt.app;

import com.lt.plugin.PayContext;

import a6.SkipConfig;
import model.AppConfig;
import page.PageController;

/**
 * Shows the splash with its countdown over the activity when the config has one.
 */
public final class SkipChecker {

    public static void check(PayContext activity, AppConfig config, boolean resumed) {
        if (config == null || config.sp_skip == null || activity.isFinishing()) {
            return;
        }
        SkipConfig skip = config.sp_skip;
        if (skip.time > 0) {
            new PageController(activity, skip).show();
        }
    }
}
