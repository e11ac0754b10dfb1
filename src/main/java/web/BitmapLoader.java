package web;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.json.JSONObject;

import app.browser.ui.UrlOverrideClient;
import bridge.WebHost;
import com.lt.app.AppUtils2;
import dispatch.MessageHandler;
import webview.BrowserView;
import webview.PageClient;

/**
 * The app's web view.
 */
public class BitmapLoader extends WebView implements WebHost, BrowserView {

    /**
     * Told whether the page handled a hook the app called (onMenuAction, onMenuScan).
     */
    public interface LoadCallback {
        void onMenuResult(Object value, boolean handled);
    }

    public interface BitmapListener {
        void onBitmapReady(Bitmap bitmap);
    }

    /**
     * What is under the finger, with WebView.HitTestResult's types.
     */
    public static final class HitTestResult {
        public final int type;
        public final String extra;

        public HitTestResult(int type, String extra) {
            this.type = type;
            this.extra = extra;
        }
    }

    public PageClient pageClient;
    public MessageHandler ltHandler;
    public RetryListener retryListener;

    public BitmapLoader(Context context) {
        super(context);
        pageClient = new UrlOverrideClient(context, this);
        retryListener = new app.dispatch.DispatchCallback(0, this);
    }

    public BitmapLoader getViewEx() {
        return this;
    }

    @Override
    public PageClient getPageClient() {
        return pageClient;
    }

    /**
     * Turns on what pages need and sets the user agent: the given one or the default, then the
     * extension and the app's mark.
     */
    public void initSettings(String baseDir, String ua, String uaExt) {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        String agent = TextUtils.isEmpty(ua) ? settings.getUserAgentString() : ua;
        if (!TextUtils.isEmpty(uaExt)) {
            agent += " " + uaExt;
        }
        if (!TextUtils.isEmpty(baseDir)) {
            agent += " " + baseDir;
        }
        settings.setUserAgentString(agent);
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
    }

    /**
     * Lets the page call the app through the handler, as window.__ym.
     */
    public void setLtHandler(MessageHandler handler) {
        this.ltHandler = handler;
        addJavascriptInterface(handler, "__ym");
    }

    /**
     * Runs a script, with or without a "javascript:" prefix, and drops its value.
     */
    public void evaluateJavascript(String js) {
        evaluateJavascript(js.startsWith("javascript:") ? js.substring("javascript:".length()) : js, null);
    }

    public void runScript(String js) { evaluateJavascript(js); }

    /**
     * Calls the page's function of that name; the page handled it when the function exists and
     * does not return false.
     */
    public void evaluateJs(final String function, Object args, final LoadCallback callback) {
        String arg = args == null ? "" : args instanceof String ? JSONObject.quote((String) args) : String.valueOf(args);
        String js = "(function(){var f=window[" + JSONObject.quote(function) + "];if(typeof f!=='function')return false;return f(" + arg + ")!==false;})()";
        evaluateJavascript(js, value -> {
            if (callback != null) {
                callback.onMenuResult(value, "true".equals(value));
            }
        });
    }

    public void load(String function, Object args, LoadCallback callback) { evaluateJs(function, args, callback); }

    public void openExternal(String url) {
        AppUtils2.openUrl(getContext(), url, getUrl(), true);
    }

    public String getCookie(String url) {
        return CookieManager.getInstance().getCookie(url);
    }

    public HitTestResult getLTHitTestResult() {
        WebView.HitTestResult result = getHitTestResult();
        return result == null ? null : new HitTestResult(result.getType(), result.getExtra());
    }

    /**
     * Draws the page into a bitmap: what is on screen, or the whole page when full is set.
     */
    public void loadBitmap(boolean full, BitmapListener listener) {
        int width = Math.max(getWidth(), 1);
        int height = Math.max(full ? (int) (getContentHeight() * getScale()) : getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (!full) {
            canvas.translate(-getScrollX(), -getScrollY());
        }
        draw(canvas);
        listener.onBitmapReady(bitmap);
    }

    /**
     * A null mode follows the app's night mode.
     */
    @SuppressWarnings("deprecation")
    public void setForceDark(Integer mode) {
        if (Build.VERSION.SDK_INT < 29) {
            return;
        }
        if (mode == null) {
            boolean night = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
            mode = night ? WebSettings.FORCE_DARK_ON : WebSettings.FORCE_DARK_OFF;
        }
        getSettings().setForceDark(mode);
    }
}
