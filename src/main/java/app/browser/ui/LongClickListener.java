/*
 * Builds and shows the context menu for a long press on a web view. The constructor reads feature
 * bits into the can* flags and installs touch and long-press listeners. HitTestHandler takes a
 * hit-test message, may run a script at the stored touch point to find a missing image source or
 * title, then calls showLongClickMenu. That method records the link, image and title on the
 * listener and fills menuItems with resource ids in the same order as the dialog's titles. QR
 * decoding and image sharing start here, and their results go to QrResultHandler and a
 * TaskCallback.
 */
package app.browser.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.lt.app.App;
import com.lt.app.AppUtils;
import com.lt.app.AppUtils2;
import com.lt.plugin.PayContext;
import com.lt.plugin.Tools;
import com.x6v8.xinyuan.R;

import model.AppConfig;
import dialog.ChoiceDialog;
import dialog.ShowDialogTask;
import app.dispatch.DispatchCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import app.share.LoadingDialog;
import app.task.TaskCallback;
import web.BitmapLoader;

import java.util.ArrayList;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 网页长按菜单管理：根据长按位置的链接和图片展示可用的菜单项
 */
public final class LongClickListener implements ChoiceDialog.ChoiceListener {

    public final BitmapLoader view;
    public final boolean canSave;
    public final boolean canCopy;
    public final boolean canScanQr;
    public final boolean canOpenUrl;
    public final boolean canShareLink;
    public final boolean canShareImage;
    public final boolean canCapture;
    /**
     * 缓存的菜单项目
     */
    public final ArrayList menuItems;

    /**
     * 存储触屏时的坐标
     */
    public int touchX = 0;
    /**
     * Both coordinates are in view pixels; HitTestHandler divides them by the display density
     * before handing them to the page script.
     */
    public int touchY = 0;

    public LongClickListener(BitmapLoader view, long initFeatures, long initFeatures2, AppConfig permissions) {
        super();
        this.view = view;
        this.menuItems = new ArrayList(5);
        {//初始化各个菜单项的权限
            // Each permission is one bit of the two feature masks, and every flag except canCopy
            // requires its bit to be set.
            this.canSave = (initFeatures & 0x800L) == 0x800L;
            this.canCopy = (initFeatures2 & 0x80L) == 0x00L;//该位被设置时禁用菜单中的复制
            this.canScanQr = (initFeatures & 0x1000L) == 0x1000L;
            this.canOpenUrl = (initFeatures & 0x2000L) == 0x2000L;
            this.canShareLink = (initFeatures2 & 0x80000L) == 0x80000L;
            this.canShareImage = (initFeatures2 & 0x100000L) == 0x100000L;
            this.canCapture = (initFeatures2 & 0x200000L) == 0x200000L;
        }

        view.setLongClickable(true);

        // The touch-position listener is skipped only on Android O or later when permission flag
        // 30 is set; in that case this listener does not update touchX and touchY.
        if (!App.isSdkAtLeast(Build.VERSION_CODES.O) || !permissions.getFlag(30)) {
            view.setOnTouchListener(new TouchPositionListener(this));
        }
        view.setOnLongClickListener(new LongClickListener2(this));
    }

    /**
     * Does nothing unless capture is allowed or a link or image is present, and it returns without
     * a dialog when no permitted item applies.
     */
    public static void showLongClickMenu(LongClickListener listener, String linkUrl, String imageSrc, String linkTitle) {
        ArrayList list = listener.menuItems;
        boolean capture = listener.canCapture;
        if (capture || !TextUtils.isEmpty(linkUrl) || !TextUtils.isEmpty(imageSrc)) {
            // The targets are stored on the listener even when no menu item ends up shown.
            listener.linkUrl = linkUrl;
            listener.imageSrc = imageSrc;
            listener.linkTitle = linkTitle;
            PayContext page = (PayContext) listener.view.getContext();
            {
                ArrayList titles = new ArrayList(5);
                // menuItems is rebuilt in step with titles, so choice i in the dialog matches
                // resource id i. For a link and an image with only canOpenUrl and canSave, the
                // titles are browser, copy URL and save, and selection 2 maps to long_click_save.
                list.clear();
                if (capture) {
                    titles.add(App.getResString(R.string.long_click_capture));
                    list.add(R.string.long_click_capture);
                }
                if (!TextUtils.isEmpty(linkUrl)) {
                    if (listener.canOpenUrl) {
                        titles.add(App.getResString(R.string.long_click_url_browser));
                        list.add(R.string.long_click_url_browser);
                        titles.add(App.getResString(R.string.long_click_url_copy));
                        list.add(R.string.long_click_url_copy);
                    }

                    if (listener.canShareLink) {
                        titles.add(App.getResString(R.string.long_click_share_link));
                        list.add(R.string.long_click_share_link);
                    }
                }
                if (!TextUtils.isEmpty(imageSrc)) {
                    if (listener.canSave) {
                        titles.add(App.getResString(R.string.long_click_save));
                        list.add(R.string.long_click_save);
                    }
                    if (listener.canCopy) {
                        titles.add(App.getResString(R.string.long_click_copy));
                        list.add(R.string.long_click_copy);
                    }
                    if (listener.canShareImage) {
                        titles.add(App.getResString(R.string.long_click_share_image));
                        list.add(R.string.long_click_share_image);
                    }
                    if (listener.canScanQr) {
                        titles.add(App.getResString(R.string.long_click_qr));
                        list.add(R.string.long_click_qr);
                    }
                }
                // Returning here leaves menuItems already cleared.
                if (titles.isEmpty()) {
                    return;
                }
                String[] selects = new String[titles.size()];
                titles.toArray(selects);
                FragmentManager manager = page.getSupportFragmentManager();
                String cancel = page.getString(R.string.cancel);
                String fragment = ChoiceDialog.class.getName();
                Bundle pageParam = new Bundle();
                pageParam.putString("cancel_button_title", cancel);
                pageParam.putStringArray("other_button_titles", selects);
                pageParam.putBoolean("cancelable_ontouchoutside", true);
                ChoiceDialog dialog = (ChoiceDialog) Fragment.instantiate(page, fragment, pageParam);
                dialog.owner = listener;
                // pending is cleared before posting so the same dialog is not queued twice, and
                // nothing is shown once the fragment manager is destroyed. Posting defers the show
                // to a later pass of the current thread's looper.
                if (dialog.pending && !manager.isDestroyed()) {
                    dialog.pending = false;
                    new Handler().post(new ShowDialogTask(dialog, manager));
                }
            }
        }
    }

    @Override
    public final void onItemChosen(int selection) {//延迟0.5秒执行所选菜单项
        // The action is built with the chosen index, and the 500 ms delay is posted to the main
        // looper whatever thread calls this.
        new Handler(Looper.getMainLooper()).postDelayed(new ContextMenuAction(this, selection, 0), 500L);
    }

    @Override
    public final void onStateChanged(boolean state) {
    }

    public final void decodeQrCode(Bitmap bitmap, LoadingDialog popup) {
        QrResultHandler handler = new QrResultHandler(view.getContext(), popup);
        // QrResultHandler reads the decoded text from msg.obj on the main looper.
        AppUtils.scanBitmap(bitmap, new DispatchCallback(2, handler));
    }

    public final void shareImage(Bitmap bitmap, byte[] bytes, String format) {
        TaskCallback callback = new TaskCallback(4, this);
        // A bitmap takes precedence over raw bytes; with both null, no save starts.
        if (bitmap != null) {
            Tools.saveBitmap(view.getContext(), bitmap, callback);
        } else if (bytes != null) {
            Tools.saveBytes(view.getContext(), bytes, format, callback);
        }
    }

    public String linkUrl = null;
    /**
     * <img /> [src]
     */
    public String imageSrc = null;
    public String linkTitle = null;

    public static final class QrResultHandler extends Handler {

        public final Context context;
        public final LoadingDialog dialog;

        public QrResultHandler(Context context, LoadingDialog popup) {
            super(Looper.getMainLooper());
            this.context = context;
            this.dialog = popup;
        }

        @Override
        public final void handleMessage(Message msg) {
            // The loading popup is dismissed first on every path.
            if (dialog != null) dialog.dismiss();
            String text = (String) msg.obj;
            if (TextUtils.isEmpty(text)) {
                Toast.makeText(context, R.string.long_click_qr_failed, Toast.LENGTH_LONG).show();
            } else {
                // Opening http and https text directly needs app feature 4. Otherwise, or when no
                // App instance exists, the text goes through linkHelper.resolve and is opened with
                // the last argument false.
                if (App.getInstance() != null && App.getInstance().hasFeature(4)) {
                    if (URLUtil.isHttpUrl(text) || URLUtil.isHttpsUrl(text)) {
                        AppUtils2.openUrl(context, text, null, true);
                        return;
                    }
                }
                text = App.linkHelper.resolve(text);
                AppUtils2.openUrl(context, text, null, false);
            }
        }
    }

    /**
     * 处理长按位置的命中结果；缺少图片或标题时通过脚本在触屏坐标处补充查找
     */
    public static final class HitTestHandler extends Handler {

        public final LongClickListener listener;

        public HitTestHandler(LongClickListener listener) {
            super(Looper.getMainLooper());
            this.listener = listener;
        }

        @Override
        public final void handleMessage(Message msg) {
            Bundle data = msg.getData();
            final String url = data != null ? data.getString("url") : "";
            final String src = data != null ? data.getString("src") : "";
            final String title = data != null ? data.getString("title") : "";
            // The menu is shown straight away when an image source is known and either there is no
            // link or a title is already present; every other case asks the page for the missing
            // data.
            if (!TextUtils.isEmpty(src) && (TextUtils.isEmpty(url) || !TextUtils.isEmpty(title))) {
                showLongClickMenu(listener, url, src, title);
                return;
            }
            float density = listener.view.getContext().getResources().getDisplayMetrics().density;
            // Density is kept at least 1 so coordinates are never scaled up; for example, touchX
            // 540 at density 3 becomes 180 in the script.
            if (density < 1.0F) {
                density = 1.0F;
            }
            // The script walks from the element under the point up through its parents. It keeps
            // the first link href as a, the first image src as i and the first non-empty title or
            // text as t, and stops once both a link and an image are found.
            listener.view.evaluateJavascript("(function(t,e){for(var a=document,i={t:'',a:'',i:'',c:document.cookie},o=a.elementFromPoint(t,e);o;){var r=o.tagName;if(!i.a&&r&&'a'==r.toLowerCase()&&(i.a=o.href),!i.i&&r&&'img'==r.toLowerCase()&&(i.i=o.src),i.t||(i.t=(o.title?o.title:o.text?o.text:'').trim()),i.a&&i.i)break;o=o.parentNode}return JSON.stringify(i)})("
                    + (int) (listener.touchX / density) + "," + (int) (listener.touchY / density) + ");", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    // Only a missing image source or title is filled from the script's reply; the
                    // link URL from the hit test is always kept.
                    String imageSrc = src;
                    String linkTitle = title;
                    if (!TextUtils.isEmpty(value)) {
                        try {
                            // The script's string comes back JSON-quoted.
                            JSONObject object = new JSONObject(new JSONTokener(value).nextValue().toString());
                            if (TextUtils.isEmpty(imageSrc)) {
                                imageSrc = object.optString("i");
                            }
                            if (TextUtils.isEmpty(linkTitle)) {
                                linkTitle = object.optString("t");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Reached after a successful parse, an empty reply or a parse failure alike,
                    // so the menu is offered with whatever values are known.
                    showLongClickMenu(listener, url, imageSrc, linkTitle);
                }
            });
        }
    }
}
