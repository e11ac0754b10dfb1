/*
 * Prepares a web page's file chooser request and hands it to ChooserLauncher on the page's host.
 * Accept types from the page are merged into the intent's type and parsed into media kinds. Those
 * kinds are checked against page settings to build a bit set of denied scopes, which becomes the
 * request code together with a low bit taken from page flag 19. The WebView's callback is wrapped
 * in a TaskCallback so the launcher can deliver the chosen URIs.
 */
package app.browser.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.animation.AlphaAnimation;
import android.webkit.ValueCallback;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import chooser.ChooserBase;
import com.lt.app.App;
import com.lt.plugin.ChooserCallback;
import com.lt.plugin.PluginConfig;
import share.ChooserLauncher;
import app.share.LoadingDialog;
import app.task.TaskCallback;

import java.util.ArrayList;

public final class FileChooserHelper extends ChooserBase {

    public final PluginPage owner;
    public final ProgressBar progressBar;
    public final PopupWindow popup;
    public final AlphaAnimation animation;

    public FileChooserHelper(PluginPage owner, ProgressBar progressBar, LoadingDialog popup, AlphaAnimation animation) {
        super();
        this.owner = owner;
        this.progressBar = progressBar;
        this.popup = popup;
        this.animation = animation;
    }

    public final void onShowFileChooser(ValueCallback<Uri[]> filePathCallback, Intent intent, String[] acceptTypes) {
        PluginConfig config = this.owner.pluginConfig;
        // Without a host there is nothing to launch from, so the callback is answered with null at
        // once and the page is not left waiting.
        if (config.host == null) {
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
            }
            return;
        }
        int requestCode;
        {//根据页面配置过滤媒体
            int denyScope = 0;
            if (App.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR2)) {
                String accessType = "";
                if (intent != null) {
                    accessType = intent.getType();
                }
                if (acceptTypes != null && acceptTypes.length > 0) {
                    // accessType keeps the intent's type followed by the accept types joined with
                    // semicolons, while the intent itself gets only the accept types joined with
                    // commas.
                    accessType = accessType + TextUtils.join(";", acceptTypes);
                    if (intent != null) {
                        intent.setType(TextUtils.join(",", acceptTypes));
                    }
                }
                ArrayList accept = ChooserCallback.parseMediaTypes(accessType);
                // Bit 2 is set when page flag 18 is off and the kinds either include neither video
                // nor audio, or include images. For example, kinds holding only video leave the
                // bit clear, while an empty list sets it.
                if ((!(accept.contains(ChooserCallback.MediaKind.Video) || accept.contains(ChooserCallback.MediaKind.Audio)) || accept.contains(ChooserCallback.MediaKind.Image)) && !this.owner.pageConfig.isEnabled(18)) {
                    denyScope |= 2;
                }
                if (!this.owner.pageConfig.isAllowed(1)) {
                    if (accept.contains(ChooserCallback.MediaKind.Video)) denyScope |= 8;
                }
                if (!this.owner.pageConfig.isAllowed(2)) {
                    if (accept.contains(ChooserCallback.MediaKind.Audio)) denyScope |= 4;
                }
            }
            // Worked case: empty kinds, flags 1 and 2 disallowed and flag 18 off give denyScope 2.
            // With no capture extra and flag 19 off, the request code is 1 | 2 = 3, while a
            // capture-enabled intent sends just 2.
            if (intent != null && intent.getBooleanExtra("k_is_capture_enabled", false)) {
                requestCode = denyScope;
            } else {
                requestCode = (this.owner.pageConfig.isEnabled(19) ? 0 : 1) | denyScope;
            }
        }

        ChooserLauncher.launch(config.host, requestCode, intent, new TaskCallback(2, filePathCallback));
    }
}
