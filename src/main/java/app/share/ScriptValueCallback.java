/*
 * Receives a WebView script result and uses it in one of two ways, chosen by type. Type 0 fills in
 * a PageTitle and passes it to a TitleConsumer. Any other type hands the value to a
 * ScriptEvaluator callback or, when there is no callback, to the evaluator itself.
 */
package app.share;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import app.bridge.ScriptEvaluator;

public final class ScriptValueCallback implements ValueCallback {

    public final int type;

    public final Object target;

    public final Object arg;

    public ScriptValueCallback(final Object target, final int type, final Object arg) {
        this.type = type;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public void onReceiveValue(final Object object) {
        switch(this.type) {
            case 0: {
                final DownloadHelper.PageTitle pageTitle = (DownloadHelper.PageTitle) this.target;
                final DownloadHelper.TitleConsumer consumer = (DownloadHelper.TitleConsumer) this.arg;
                final String str = (String) object;
                final String trimmed = (str == null ? "" : str).trim();
                // The title is trimmed, so "  Home " becomes "Home". A null or blank title falls
                // back to the page's URL.
                pageTitle.title = TextUtils.isEmpty(trimmed) ? pageTitle.url : trimmed;
                consumer.onShareResult(pageTitle);
                break;
            }
            default: {
                final ScriptEvaluator evaluator = (ScriptEvaluator) this.target;
                final ScriptEvaluator.ScriptCallback callback = (ScriptEvaluator.ScriptCallback) this.arg;
                final String str = (String) object;
                if (callback != null) {
                    // Unquote and unescape a JSON string result
                    if (str != null && str.startsWith("\"") && str.endsWith("\"")) {
                        // Strips the outer quotes, then turns each doubled backslash into one and
                        // each backslash-quote into a quote; for example, "a\"b" becomes a"b.
                        // Other escape sequences are left as they are.
                        final String result = str.substring(1, str.length() - 1).replaceAll("\\\\\\\\", "\\\\").replaceAll("\\\\\"", "\"");
                        callback.onResult(result);
                    } else {
                        callback.onResult(str);
                    }
                } else {
                    // Without a callback, empty, "null" and "undefined" results are dropped, and
                    // only other values reach handleValue.
                    if (!TextUtils.isEmpty(str) && !"null".equals(str) && !"undefined".equals(str)) {
                        evaluator.handleValue(str);
                    }
                }
                break;
            }
        }
    }
}
