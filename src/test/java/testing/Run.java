package testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.core.content.FileProvider;

import com.lt.app.MainActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.share.JsResponder;
import web.BitmapLoader;

/**
 * What the tests share: starting the app, the main looper, waiting, and the page's bridge.
 */
public final class Run {

    /**
     * Starts the app. FileProvider keeps the folders of the first test that used it while each
     * test has folders of its own, so its cache is emptied first.
     */
    public static MainActivity start() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles the main looper until the condition holds, for up to 10 s.
     */
    public static boolean until(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            idle();
        }
        return condition.getAsBoolean();
    }

    /**
     * Calls a bridge method as the page does, with callback id "cb".
     */
    public static void call(BitmapLoader webView, String method, String args) throws Exception {
        ((JsResponder) webView.ltHandler.target).onJsCall(method, new JSONObject(args), "cb");
        idle();
    }

    /**
     * The page's last reply, "code,data" (data as the JSON text the page gets), or null.
     */
    public static String reply(BitmapLoader webView) {
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        String prefix = "window.ym&&ym.__reply(\"cb\",";
        if (js == null || !js.startsWith(prefix)) {
            return null;
        }
        return js.substring(prefix.length(), js.lastIndexOf(','));
    }
}
