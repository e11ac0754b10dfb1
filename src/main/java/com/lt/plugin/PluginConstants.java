package com.lt.plugin;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;
import java.util.Locale;

/**
 * Finds plugins by class name: getPlugin("Scan") is com.lt.plugin.scan.PScan. A plugin that is
 * not in the build gives null.
 */
public final class PluginConstants {
    public static final int DEFAULT = 0;

    private static final HashMap<String, Object> plugins = new HashMap<>();

    public static synchronized Object getPlugin(String name) {
        if (plugins.containsKey(name)) {
            return plugins.get(name);
        }
        Object plugin = getPluginView("com.lt.plugin." + name.toLowerCase(Locale.US) + ".P" + name);
        plugins.put(name, plugin);
        return plugin;
    }

    public static Object getPluginView(String className) {
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | LinkageError e) {
            return null;
        }
    }

    /**
     * Plugin content can be shown only in a live activity with fragments.
     */
    public static boolean isEnabled(Context context) {
        return context instanceof FragmentActivity && !((FragmentActivity) context).isFinishing();
    }
}
