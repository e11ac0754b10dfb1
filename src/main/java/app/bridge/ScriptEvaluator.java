package app.bridge;

import android.webkit.ValueCallback;

import app.share.ScriptValueCallback;
import web.BitmapLoader;

/**
 * Runs a script in the page; its value goes to the callback, or to handleValue without one.
 */
public class ScriptEvaluator {

    public interface ScriptCallback {
        void onResult(String value);
    }

    public final BitmapLoader webView;
    public String lastValue;

    public ScriptEvaluator(BitmapLoader webView) {
        this.webView = webView;
    }

    @SuppressWarnings("unchecked")
    public void evaluate(String js, ScriptCallback callback) {
        webView.evaluateJavascript(js, (ValueCallback<String>) new ScriptValueCallback(this, 1, callback));
    }

    public void handleValue(String value) {
        lastValue = value;
    }
}
