/*
 * Parses a page script's {"w":…,"h":…} reply into a Size and passes it to the owner's
 * onCustomView. An empty reply, invalid JSON or missing keys leave width and height at 0, and
 * onCustomView is still called.
 */
package app.browser.ui;

import android.text.TextUtils;
import android.util.Size;
import android.webkit.ValueCallback;

import org.json.JSONObject;

public final class SizeCallback implements ValueCallback<String> {

    public final ResultCallback owner;

    public SizeCallback(ResultCallback owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onReceiveValue(String event) {
        int width = 0;
        int height = 0;
        if (!TextUtils.isEmpty(event)) {
            try {
                JSONObject object = new JSONObject(event);
                width = object.optInt("w");
                height = object.optInt("h");
            } catch (Exception ignored) {
            }
        }
        Size size = new Size(width, height);
        ResultCallback callback = this.owner;
        callback.onCustomView(size);
    }
}
