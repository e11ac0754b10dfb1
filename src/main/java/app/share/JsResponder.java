/*
 * Bridges JavaScript calls from the page to native actions. onJsCall looks up a public
 * ResultSender method with the call's name and the signature (JSONObject, JsCallContext), answers
 * code 99 if there is none, and otherwise posts the invocation to the main thread. Each
 * ResultSender method reads its JSON args, starts dialogs, downloads, plugins or activities, and
 * answers through respond. respond builds a ym.__reply script with the call's callback id and runs
 * it in the web view on the main thread. In the answers made here 0 means success and 1 failure,
 * while title-bar buttons and image maps answer later with events through WebBridge.
 */
package app.share;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.ion.Ion;
import com.lt.app.ActivityResultListener;
import com.lt.app.App;
import com.lt.app.AppUtils;
import com.lt.app.AppUtils2;
import com.lt.app.FileWriteCallback;
import com.lt.app.PhotoListCallback;
import com.lt.app.PickerResultCallback;
import com.lt.app.PresentActivity;
import com.lt.app.WebActivity;
import com.lt.plugin.Downloader;
import com.lt.plugin.ErrorCallback;
import com.lt.plugin.IUPay;
import com.lt.plugin.IWx;
import com.lt.plugin.PayContext;
import com.lt.plugin.PluginConstants;
import com.lt.plugin.Tools;
import com.lt.plugin.ValueListener;
import com.x6v8.xinyuan.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import a6.PageConfig;
import app.browser.ui.ActionCallback;
import app.browser.ui.ClickDispatcher;
import app.dialog.ProgressDialog;
import app.dispatch.DispatchCallback;
import app.model.RequestOptions;
import app.task.TaskCallback;
import bridge.JsCallContext;
import model.OrderInfo;
import model.PayOrder;
import model.PayOrder2;
import model.RequestParams;
import model.ShareContent;
import share.ShareLauncher;
import web.BitmapLoader;
import x5.MapData;

/**
 * The app's side of the JavaScript bridge: a call from the page runs the ResultSender method of
 * that name, and the page's callback gets (code, data).
 */
public class JsResponder {

    /**
     * Receives an answer as the code, JSON text and flag that respond takes; actionSheet sets one
     * that forwards straight to respond.
     */
    public interface ChoiceListener {
        void onChoice(int code, String json, boolean flag);
    }

    /**
     * The page that calls come from and answers go to, and the source of the activity through its
     * context; reply drops answers while it is null.
     */
    public BitmapLoader webView;
    public ResultSender sender;

    /**
     * A call from the page, on the main thread.
     */
    public void onJsCall(String method, JSONObject args, String callbackId) {
        JsCallContext context = new JsCallContext(method, callbackId, this);
        Method target;
        try {
            // getMethod finds only public methods with exactly these parameter types, so the page
            // can't reach options or the four-argument saveFile by name.
            target = ResultSender.class.getMethod(method, JSONObject.class, JsCallContext.class);
        } catch (NoSuchMethodException e) {
            // An unknown name is answered as code 99 with a message, and nothing is posted.
            respond(99, "no such method: " + method, context, false);
            return;
        }
        // The method runs on a later turn of the main looper, not inside onJsCall.
        new Handler(Looper.getMainLooper()).post(new MethodInvokeTask(this, target, args, context));
    }

    public void respond(int code, String data, JsCallContext context, boolean flag) {
        // The answer goes to this responder's own web view under the call's callback id.
        reply(webView, context.callbackId, code, data, flag);
    }

    /**
     * Answers a call whose responder is only known to its context.
     */
    public static void dispatchResult(Context host, int code, String data, JsCallContext context, boolean flag) {
        // Nothing is sent when the context is null or has no responder.
        if (context != null && context.responder != null) {
            context.responder.respond(code, data, context, flag);
        }
    }

    /**
     * Answers 0 for success and 1 for failure.
     */
    public static void sendResult(JsResponder responder, boolean ok, JsCallContext context) {
        responder.respond(ok ? 0 : 1, null, context, false);
    }

    /**
     * Calls the page's callback as ym.__reply(id, code, data, flag) on the main thread.
     */
    public static void reply(final BitmapLoader webView, String callbackId, int code, String data, boolean flag) {
        // Calls made without a callback id, or before a web view is set, get no answer.
        if (webView == null || TextUtils.isEmpty(callbackId)) {
            return;
        }
        // Example: id "7", code 0, data {"a":1} and flag false give
        // window.ym&&ym.__reply("7",0,"{\"a\":1}",false). Data always arrives as a quoted string
        // or null, and the ym guard makes the script do nothing on a page without ym.
        final String js = "window.ym&&ym.__reply(" + JSONObject.quote(callbackId) + "," + code + "," + (data == null ? "null" : JSONObject.quote(data)) + "," + flag + ")";
        // Posting lets answers come from any thread, such as download callbacks, while the script
        // still runs on the main thread.
        new Handler(Looper.getMainLooper()).post(() -> webView.evaluateJavascript(js, null));
    }

    /**
     * The methods a page can call: public void name(JSONObject args, JsCallContext context).
     */
    public class ResultSender {
        /**
         * The enclosing responder, used for answers here and reachable by the helper classes that
         * receive this sender.
         */
        public final JsResponder controller = JsResponder.this;

        public PayContext activity() {
            // Every method that shows UI or starts an activity goes through this cast, so the web
            // view must sit in a PayContext.
            return (PayContext) webView.getContext();
        }

        /**
         * Saves file index of files, then the next one; all saved answers true.
         */
        public void saveFile(JSONArray files, int index, JsCallContext context, LoadingDialog dialog) {
            // Past the end means every file is done; an empty list ends here at once (index 0,
            // length 0) and answers success.
            if (index >= files.length()) {
                dialog.dismiss();
                sendResult(controller, true, context);
                return;
            }
            String url = files.optString(index);
            // The callback gets the list and position along with the dialog and context, and the
            // same object serves as the download's callback directly and wrapped in
            // DispatchCallback with code 10.
            FileLoadCallback callback = new FileLoadCallback(this, url, dialog, context, files, index);
            Downloader downloader = Downloader.create(url);
            downloader.start(callback, new DispatchCallback(10, callback));
        }

        /**
         * Answers a scan with its text.
         */
        public void answerScan(String text, JsCallContext context, boolean needResult) {
            controller.respond(0, text, context, needResult);
        }

        public void cacheSize(JSONObject args, JsCallContext context) {
            // Measuring runs on a new single worker thread, and the main-thread Handler is passed
            // in for the result; shutdown right after execute lets the queued task finish and then
            // ends the thread.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new CacheSizeTask(new ImageResultHandler(this, context, 0), new Handler(Looper.getMainLooper())));
            executor.shutdown();
        }

        public void clearCache(JSONObject args, JsCallContext context) {
            CacheCleaner.clearCache(new PermissionCallback(this, context));
        }

        /**
         * {"permissions": [...]}: answers {"granted": .., "neverAskAgain": ..}.
         */
        public void requestPermissions(JSONObject args, JsCallContext context) {
            JSONArray list = args.optJSONArray("permissions");
            // A missing permissions list becomes an empty array, which is still passed to
            // requestPermission.
            String[] permissions = new String[list == null ? 0 : list.length()];
            for (int i = 0; i < permissions.length; i++) {
                permissions[i] = list.optString(i);
            }
            activity().requestPermission(permissions, new PermissionCallback(this, context));
        }

        /**
         * {"full": bool}: answers {"base64": jpeg} of the page.
         */
        public void snapshot(JSONObject args, JsCallContext context) {
            ShareHelper.ShareOptions options = new ShareHelper.ShareOptions();
            options.loading = true;
            // full becomes enabled, and a missing full reads as false.
            options.enabled = args.optBoolean("full");
            options.params = new ImageResultHandler(this, context, 2);
            ShareHelper.openShare(webView, options);
        }

        /**
         * {"full": bool}: saves a picture of the page to the gallery.
         */
        public void saveSnapshot(JSONObject args, JsCallContext context) {
            webView.loadBitmap(args.optBoolean("full"), new ImageResultHandler(this, context, 3));
        }

        /**
         * {"image": base64 picture} or {"data": base64 bytes, "type": mime}, to the gallery or to
         * "uri" once writing is allowed.
         */
        public void saveImage(JSONObject args, JsCallContext context) {
            PayContext activity = activity();
            PermissionCallback callback = new PermissionCallback(this, context);
            // An absent uri reads as "", which selects saving to the gallery below.
            String uri = args.optString("uri");
            // image wins when both keys are present; strip removes a data-URL prefix before
            // decoding either one.
            Object data = args.has("image") ? AppUtils.decodeBitmap(strip(args.optString("image"))) : Tools.toBytes(strip(args.optString("data")));
            if (TextUtils.isEmpty(uri)) {
                if (data instanceof Bitmap) {
                    Tools.saveBitmap(activity, (Bitmap) data, callback);
                } else {
                    Tools.saveBytes(activity, (byte[]) data, args.optString("type"), callback);
                }
                return;
            }
            // The last argument gives the data's kind: 1 for a Bitmap, 0 for bytes.
            final ActionCallback save = new ActionCallback(activity, data, Uri.parse(uri), callback, data instanceof Bitmap ? 1 : 0);
            // WRITE_EXTERNAL_STORAGE is requested only below Android 10 (Q); from Q an empty list
            // is requested, and the save runs with whatever grant result comes back.
            String[] permissions = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ? new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE} : new String[0];
            activity.requestPermission(permissions, (granted, neverAsk) -> save.onSaveResult((Boolean) granted));
        }

        /**
         * {"url": ...}: downloads the url into Downloads under its own name.
         */
        public void download(JSONObject args, JsCallContext context) {
            String url = args.optString("url");
            LoadingDialog dialog = AppUtils2.createLoadingDialog(webView, 0);
            // The same ActionCallback owns the loading dialog and serves as the download's
            // callback, both directly and wrapped with code 10.
            ActionCallback callback = new ActionCallback(this, dialog, url, context, 0);
            Downloader downloader = Downloader.create(url);
            downloader.start(callback, new DispatchCallback(10, callback));
        }

        /**
         * {"files": [url, ...]}: saves each file in turn.
         */
        public void saveFiles(JSONObject args, JsCallContext context) {
            JSONArray files = args.optJSONArray("files");
            // Missing files act as an empty list, which closes the new loading dialog and answers
            // success right away.
            saveFile(files == null ? new JSONArray() : files, 0, context, AppUtils2.createLoadingDialog(webView, 0));
        }

        /**
         * {"url": ..., "type": mime}: streams the media into the gallery with a progress dialog.
         */
        public void saveMedia(JSONObject args, JsCallContext context) {
            PayContext activity = activity();
            String url = args.optString("url");
            // type defaults to image/jpeg when the key is absent; only a type starting with video/
            // goes to the video collection and Movies.
            String type = args.optString("type", "image/jpeg");
            ProgressDialog.ProgressDialogBuilder builder = new ProgressDialog.ProgressDialogBuilder(activity);
            builder.title = activity.getText(R.string.downloading);
            builder.progress(0, false);
            builder.cancelable = false;
            ProgressDialog dialog = builder.build();
            PickerResultCallback done = new PickerResultCallback(this, dialog, context, 1);
            Uri uri = null;
            OutputStream out = null;
            try {
                ContentValues values = new ContentValues();
                String name = Uri.parse(url).getLastPathSegment();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, TextUtils.isEmpty(name) ? String.valueOf(System.currentTimeMillis()) : name);
                values.put(MediaStore.MediaColumns.MIME_TYPE, type);
                boolean video = type.startsWith("video/");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // RELATIVE_PATH is set only from Android 10 (Q); older versions insert without
                    // it.
                    values.put(MediaStore.MediaColumns.RELATIVE_PATH, video ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES);
                }
                uri = activity.getContentResolver().insert(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                // A null insert result leaves out null, which is handled below the same way as a
                // thrown error.
                out = uri == null ? null : activity.getContentResolver().openOutputStream(uri);
            } catch (Exception e) {
                // Errors are only printed; a failure shows up as out being null.
                e.printStackTrace();
            }
            if (out == null) {
                // With no stream there is nothing to write, so the failure is reported with this
                // message and no download starts.
                done.onPayResult(null, "no media store");
                return;
            }
            // Ion streams the response into the media item's stream and updates the dialog;
            // FileWriteCallback gets the item's uri and the done callback.
            Ion.with(activity).load(url).progressHandler(new TaskCallback(0, dialog)).write(out)
                    .setCallback(new FileWriteCallback(activity, uri, done, 1));
        }

        /**
         * {"needResult": bool}: scans with the camera.
         */
        public void scan(JSONObject args, JsCallContext context) {
            // Gson maps the args' JSON text onto RequestParams, and needResult goes to the handler
            // that answers with the scanned text.
            RequestParams params = new Gson().fromJson(args.toString(), RequestParams.class);
            AppUtils.startScan(activity(), params, new TextResultHandler(this, context, params.needResult));
        }

        /**
         * {"url" or "image": base64, "needResult": bool}: reads the QR code in an image.
         */
        public void scanImage(JSONObject args, JsCallContext context) {
            PayContext activity = activity();
            RequestParams params = new Gson().fromJson(args.toString(), RequestParams.class);
            LoadingDialog dialog = AppUtils2.createLoadingDialog(webView, 0);
            FileWriteCallback callback = new FileWriteCallback(activity, dialog, new StringResultHandler(this, params, context, 0), 0);
            if (args.has("image")) {
                // An inline image is decoded here and fed to the callback as if Ion had finished
                // without error, so both sources take one path from here on.
                callback.onCompleted(null, AppUtils.decodeBitmap(strip(args.optString("image"))));
            } else {
                Ion.with(activity).load(args.optString("url")).asBitmap().setCallback(callback);
            }
        }

        /**
         * {"needResult": bool}: reads the QR code in a picture from the album.
         */
        public void scanAlbum(JSONObject args, JsCallContext context) {
            RequestParams params = new Gson().fromJson(args.toString(), RequestParams.class);
            AppUtils.pickImageForScan(activity(), new StringResultHandler(this, params, context, 1));
        }

        /**
         * {"items": [text, ...]}: answers {"index": N} of the one chosen.
         */
        public void actionSheet(JSONObject args, final JsCallContext context) {
            PayContext activity = activity();
            JSONArray items = args.optJSONArray("items");
            // One handler is every option's click listener and the dialog's dismiss listener; each
            // option's tag holds its index, so the third option holds 2.
            ChoiceDialogHandler handler = new ChoiceDialogHandler();
            LinearLayout list = new LinearLayout(activity);
            list.setOrientation(LinearLayout.VERTICAL);
            int padding = Tools.dpToPx(activity, 16);
            for (int i = 0; items != null && i < items.length(); i++) {
                TextView option = new TextView(activity);
                option.setText(items.optString(i));
                option.setTag(i);
                option.setPadding(padding, padding, padding, padding);
                option.setOnClickListener(handler);
                list.addView(option);
            }
            Dialog dialog = new Dialog(activity);
            dialog.setContentView(list);
            dialog.setOnDismissListener(handler);
            // The handler gets the dialog before it is shown, and its listener answers the page
            // through respond.
            handler.dialog = dialog;
            handler.listener = (code, json, flag) -> respond(code, json, context, flag);
            dialog.show();
        }

        /**
         * Sends a request: url, method, params, headers, body, dataType, indicator.
         */
        public void request(JSONObject args, JsCallContext context) {
            // request and upload both call FileChooserHandler.start; the flag is true only for
            // upload.
            FileChooserHandler.start(activity(), false, options(args), context);
        }

        /**
         * Lets the user choose a file and uploads it as name, with the request's other options.
         */
        public void upload(JSONObject args, JsCallContext context) {
            FileChooserHandler.start(activity(), true, options(args), context);
        }

        /**
         * Numbers in params and headers keep the page's text: 1 is sent as "1", not "1.0".
         */
        private RequestOptions options(JSONObject args) {
            // A new Gson is built for each call, and the args are turned back into JSON text and
            // read into RequestOptions.
            return new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER).create().fromJson(args.toString(), RequestOptions.class);
        }

        /**
         * {"title", "content": {"text", "url", "images": [...], "file": {"url", "mimeType"}}}.
         */
        public void share(JSONObject args, JsCallContext context) {
            // The whole args object is read into ShareContent and passed to ShareLauncher with
            // this call's context for the answer.
            ShareLauncher.share(new Gson().fromJson(args.toString(), ShareContent.class), activity(), context);
        }

        public void wxLogin(JSONObject args, final JsCallContext context) {
            IWx wx = (IWx) PluginConstants.getPlugin("Wx");
            if (wx == null) {
                noPlugin(context);
                return;
            }
            final ImageResultHandler handler = new ImageResultHandler(this, context, 0);
            wx.login(activity(), new ErrorCallback() {
                @Override
                public void onError(int code, String message, boolean silent) {
                    // Login outcomes arrive through onError and go to the handler as message then
                    // code, the reverse of the order they arrive in.
                    handler.reportLogin(message, code);
                }
            });
        }

        /**
         * {"appid", "partnerid", "prepayid", "noncestr", "package", "timestamp", "sign"}.
         */
        public void wxPay(JSONObject args, JsCallContext context) {
            IWx wx = (IWx) PluginConstants.getPlugin("Wx");
            if (wx == null) {
                noPlugin(context);
                return;
            }
            // The pay args go to the plugin untouched, and a ResultCallback bound to this call
            // answers; aliPay works the same way.
            wx.pay(args, activity(), new ResultCallback(this, context));
        }

        /**
         * {"orderString": ...}.
         */
        public void aliPay(JSONObject args, JsCallContext context) {
            IUPay alipay = (IUPay) PluginConstants.getPlugin("Alipay");
            if (alipay == null) {
                noPlugin(context);
                return;
            }
            alipay.pay(args, activity(), new ResultCallback(this, context));
        }

        /**
         * The order comes from the app's server, then WeChat pays it.
         */
        public void wxPayOrder(JSONObject args, JsCallContext context) {
            LoadingDialog dialog = AppUtils2.createLoadingDialog(webView, 0);
            DispatchCallback done = new DispatchCallback(0, new ShareHandler(this, dialog, activity(), context));
            // done::onFinished fits DownloadHelper.DownloadCallback because that interface has one
            // abstract method; ShareHandler, wrapped with code 0, holds the dialog and the call's
            // context.
            order("gate/wxpay/", args, new TypeToken<PayOrder2<PayOrder>>() { }, done::onFinished);
        }

        /**
         * The order comes from the app's server, then Alipay pays it.
         */
        public void aliPayOrder(JSONObject args, JsCallContext context) {
            LoadingDialog dialog = AppUtils2.createLoadingDialog(webView, 0);
            DispatchCallback done = new DispatchCallback(8, new ActionCallback(this, dialog, activity(), context, 0));
            order("gate/alipay/", args, new TypeToken<PayOrder2<OrderInfo>>() { }, done::onFinished);
        }

        /**
         * The order's tn comes from the app's server, then UnionPay pays it with args' seType.
         */
        public void unionPay(JSONObject args, JsCallContext context) {
            IUPay pay = (IUPay) PluginConstants.getPlugin("UPay");
            if (pay == null) {
                noPlugin(context);
                return;
            }
            LoadingDialog dialog = AppUtils2.createLoadingDialog(webView, 0);
            TaskCallback done = new TaskCallback(8, new PayResultCallback(this, dialog, activity(), context, args, pay));
            // The plugin is checked before any order is fetched; PayResultCallback, wrapped in a
            // TaskCallback with code 8, is given the args and the plugin.
            order("gate/unionpay/", args, new TypeToken<PayOrder2<String>>() { }, done::onDownloaded);
        }

        /**
         * Posts every top-level arg to the app's server at path as a string: optString turns other
         * values into text, so {"amount":5} posts amount=5 and a nested object posts its JSON
         * text.
         */
        private void order(String path, JSONObject args, TypeToken<?> type, DownloadHelper.DownloadCallback done) {
            Downloader.Params params = new Downloader.Params();
            for (Iterator<String> keys = args.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.put(key, args.optString(key));
            }
            Downloader downloader = Downloader.post(App.getInstance().buildUrl(path), params);
            // done is the downloader's callback and is also wrapped with the TypeToken. The
            // anonymous TypeToken subclasses at the call sites keep full generic types such as
            // PayOrder2<PayOrder>, which erasure would otherwise lose.
            downloader.start(done, new app.browser.ui.DispatchCallback(null, type, done));
        }

        /**
         * {"plugin": name, "method": name, "args": {...}, "id": ...}: a plugin method that answers
         * JSON (with a ValueListener) or reports errors (with an ErrorCallback).
         */
        public void callPlugin(JSONObject args, JsCallContext context) throws ReflectiveOperationException {
            // An unknown plugin and a method that can't be matched both get the same no-plugin
            // failure.
            Object plugin = PluginConstants.getPlugin(args.optString("plugin"));
            if (plugin == null) {
                noPlugin(context);
                return;
            }
            // A missing args value, or one that is not an object, becomes an empty object.
            JSONObject params = args.optJSONObject("args") != null ? args.optJSONObject("args") : new JSONObject();
            // Only methods with the requested name and exactly three parameters count. The third
            // parameter's type decides how results come back, and the first match in getMethods'
            // order is used.
            for (Method method : plugin.getClass().getMethods()) {
                Class<?>[] types = method.getParameterTypes();
                if (!method.getName().equals(args.optString("method")) || types.length != 3) {
                    continue;
                }
                if (types[2] == ValueListener.class) {
                    // The call's id goes to the result callback along with the context.
                    method.invoke(plugin, params, activity(), new app.browser.ui.ResultCallback(this, args.optString("id"), context));
                    return;
                }
                if (types[2] == ErrorCallback.class) {
                    method.invoke(plugin, params, activity(), new JsErrorDelegate(controller, context));
                    return;
                }
            }
            noPlugin(context);
        }

        /**
         * {"items": [{"url"}], "share_text"}: opens the photo viewer.
         */
        public void showPhotos(JSONObject args, JsCallContext context) {
            new PhotoListCallback(App.getConfig(), activity()).onReceiveValue(args.toString());
            // The viewer gets the args as JSON text with the app config, and the call answers
            // success at once without waiting for the viewer.
            respond(0, null, context, false);
        }

        /**
         * {"buttons": [name, ...]}: the title bar's buttons; a click answers {"event":
         * "onTitleBarButtonClick", "name": ...}.
         */
        public void setTitleBarButtons(JSONObject args, JsCallContext context) {
            ViewGroup bar = activity().findViewById(R.id.title_buttons);
            if (bar == null) {
                // A screen without a title_buttons container answers failure.
                respond(1, null, context, false);
                return;
            }
            // Old buttons are removed first, so each call replaces the whole set; an empty or
            // missing list just clears the bar.
            bar.removeAllViews();
            JSONArray buttons = args.optJSONArray("buttons");
            // All buttons report through one WebBridge on this call's callback id; the success
            // path sends no direct answer, only click events.
            WebBridge events = new WebBridge(webView, context.callbackId);
            for (int i = 0; buttons != null && i < buttons.length(); i++) {
                TextView button = new TextView(activity());
                button.setText(buttons.optString(i));
                // The tag holds the button's name, the same text it shows.
                button.setTag(buttons.optString(i));
                button.setGravity(Gravity.CENTER);
                button.setPadding(Tools.dpToPx(activity(), 8), 0, Tools.dpToPx(activity(), 8), 0);
                button.setOnClickListener(new ClickDispatcher(3, events));
                bar.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }

        /**
         * {"url", "areas": [{"left", "top", "width", "height", "name"}]}: an image whose areas
         * answer {"event": "onAreaClick", "name": ...}; closing it answers "onDismiss".
         */
        public void showImageMap(JSONObject args, JsCallContext context) {
            PayContext activity = activity();
            MapData data = new Gson().fromJson(args.toString(), MapData.class);
            // point is shared by the two listeners: the touch listener stores the ACTION_DOWN
            // position in the image view's pixels, and the click action reads it when the tap
            // completes.
            final int[] point = new int[2];
            ImageView image = new ImageView(activity);
            image.setAdjustViewBounds(true);
            image.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    point[0] = (int) event.getX();
                    point[1] = (int) event.getY();
                }
                // Returning false leaves the touch unconsumed, so the view still raises its click.
                return false;
            });
            WebBridge events = new WebBridge(webView, context.callbackId);
            image.setOnClickListener(new DeferredClickAction(events, data, point, 0));
            Ion.with(image).load(args.optString("url"));
            Dialog dialog = new Dialog(activity);
            dialog.setContentView(image);
            // The same WebBridge answers when the dialog closes.
            dialog.setOnDismissListener(events);
            dialog.show();
        }

        /**
         * A loading popup over the page: {"visible", "style", "foregroundColor", "backgroundColor"}.
         */
        public void setPageConfig(JSONObject args, JsCallContext context) {
            PageConfig config = new Gson().fromJson(args.toString(), PageConfig.class);
            Activity activity = activity();
            // An activity of neither type applies nothing, but the call still answers success.
            if (activity instanceof PresentHost) {
                ((PresentHost) activity).applyPageConfig(config);
            } else if (activity instanceof WebActivity) {
                ((WebActivity) activity).page.showPopup(config);
            }
            respond(0, null, context, false);
        }

        /**
         * Loads the page again, as the offline page's retry does.
         */
        public void retry(JSONObject args, JsCallContext context) {
            // No answer is sent, and this relies on the web view's retryListener being set.
            webView.retryListener.onRetry();
        }

        /**
         * Presents the page model args over this page; the answer is the page's result.
         */
        public void present(JSONObject args, final JsCallContext context) {
            PayContext activity = activity();
            // pendingCallback is set before the activity starts, so the result has a place to go;
            // it is answered as code 0 with the presented page's result as data, and the request
            // code passed is 234.
            activity.pendingCallback = new ActivityResultListener(activity, result -> respond(0, result, context, false));
            // The page model travels as the args' JSON text in the present_model extra.
            activity.startActivityForResult(new Intent(activity, PresentActivity.class).putExtra("present_model", args.toString()), 234);
        }

        /**
         * {"result": ...}: closes this presented page and gives the result to the page that
         * presented it.
         */
        public void closePresent(JSONObject args, JsCallContext context) {
            Activity activity = activity();
            // A missing result is sent as an empty string; this page gets no answer and finishes
            // right away.
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("present_result", args.optString("result")));
            activity.finish();
        }

        private void noPlugin(JsCallContext context) {
            // Failure code 1 with the localized no-plugin message.
            respond(1, activity().getString(R.string.no_plugin), context, false);
        }
    }

    private static String strip(String data) {
        // Example: "data:image/png;base64,ABCD" becomes "ABCD"; text without the marker, including
        // plain base64, comes back unchanged, and null stays null.
        int comma = data == null ? -1 : data.indexOf("base64,");
        return comma >= 0 ? data.substring(comma + "base64,".length()) : data;
    }
}
