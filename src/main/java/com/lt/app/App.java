package com.lt.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.lt.plugin.Downloader;
import com.lt.plugin.Tools;
import com.x6v8.xinyuan.R;

import java.util.BitSet;
import java.util.HashMap;
import java.util.Map;

import model.AppConfig;

/**
 * The application: the current config, the app's feature set and its preferences.
 */
public class App extends Application {

    /**
     * Told when a downloaded config was applied, or when the download failed.
     */
    public interface ConfigHandler {
        void onConfig(AppConfig config);

        void onFallback(AppConfig current);
    }

    /**
     * Makes scanned text openable.
     */
    public static final class LinkHelper {
        public String resolve(String text) {
            return text == null ? "" : text.trim();
        }
    }

    /**
     * The headers of a load made in the app: the page it came from as Referer.
     */
    public static final class HeaderProvider {
        public Map<String, String> headersFor(String pageUrl) {
            Map<String, String> headers = new HashMap<>(1);
            if (!TextUtils.isEmpty(pageUrl)) {
                headers.put("Referer", pageUrl);
            }
            return headers;
        }
    }

    public static App instance;
    public static Context context;
    /**
     * The features this build of the app has (R.array.app_features).
     */
    public static final BitSet features = new BitSet();
    public static final LinkHelper linkHelper = new LinkHelper();
    public static final HeaderProvider headerProvider = new HeaderProvider();

    public AppConfig config;
    public AppLifecycleTracker lifecycleTracker;
    public String key;
    public int version;
    public String baseDir;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = this;
        for (int feature : getResources().getIntArray(R.array.app_features)) {
            features.set(feature);
        }
        key = getString(R.string.app_key);
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = info.versionCode;
            baseDir = getString(R.string.app_name) + "/" + info.versionName;
        } catch (Exception e) {
            baseDir = getString(R.string.app_name);
        }
        lifecycleTracker = new AppLifecycleTracker();
        lifecycleTracker.app = this;
        registerActivityLifecycleCallbacks(lifecycleTracker);
        registerComponentCallbacks(lifecycleTracker);
        // A cached config counts only for the version that stored it.
        SharedPreferences prefs = prefs();
        if (prefs.getInt("k_lt_ver", -1) == version) {
            config = Tools.parseModel(prefs.getString("k_lt", null), AppConfig.class);
        }
        if (config == null) {
            config = Tools.parseModel(Tools.readAssetText(this, "config.json"), AppConfig.class);
        }
    }

    public static App getInstance() {
        return instance;
    }

    public static boolean hasFeature(int feature) {
        return features.get(feature);
    }

    public static boolean isSdkAtLeast(int sdk) {
        return Build.VERSION.SDK_INT >= sdk;
    }

    public static String getResString(int id) {
        return instance.getString(id);
    }

    public static boolean getBoolean(int id) {
        return instance.getResources().getBoolean(id);
    }

    public static AppConfig getConfig() {
        return instance == null ? null : instance.config;
    }

    public static SharedPreferences prefs() {
        return instance.getSharedPreferences("app", Context.MODE_PRIVATE);
    }

    public static Object lookup(Integer id) {
        return instance.getText(id);
    }

    /**
     * Parses the config text and makes it current. Text that does not parse keeps the current
     * config and, unless fallback is allowed, tells the handler.
     */
    public void applyConfig(String json, ConfigHandler handler, boolean allowFallback) {
        AppConfig parsed = Tools.parseModel(json, AppConfig.class);
        if (parsed == null) {
            if (!allowFallback) {
                handler.onFallback(config);
            }
            return;
        }
        config = parsed;
        handler.onConfig(parsed);
    }

    /**
     * Downloads the config from the app's server into ConfigLoadCallback.
     */
    public void refresh(ConfigHandler handler, boolean allowFallback, boolean skipDelay) {
        ConfigLoadCallback callback = new ConfigLoadCallback(this, handler, allowFallback, skipDelay);
        String url = buildUrl("gate/config/");
        if (TextUtils.isEmpty(url)) {
            callback.onDownloaded(null, null);
            return;
        }
        Downloader downloader = Downloader.create(url);
        downloader.start(callback, new app.dispatch.DispatchCallback(10, callback));
    }

    /**
     * The address of a path on the app's server, "" when the app has none.
     */
    public String buildUrl(String path) {
        String server = getString(R.string.server_url);
        return TextUtils.isEmpty(server) ? "" : server + path;
    }
}
