package app.dispatch;

import android.content.ClipData;
import android.content.ClipDescription;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import accessibility.ViewActions;

import app.browser.ui.ActionCallback;
import app.browser.ui.QrScanner;
import app.browser.ui.ResultDialog;
import app.browser.ui.ResultHandler;
import app.share.DownloadHelper;
import app.share.FileChooserHandler;
import app.share.ShareHandler;
import app.share.ShareTask;
import app.share.SystemBarController;
import app.share.WebChromeHelper;
import app.task.ResponseStream;

import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;
import com.lt.plugin.FailureListener;
import com.lt.plugin.HttpHelper;
import com.lt.plugin.PluginConstants;
import com.lt.plugin.ValueListener;
import com.x6v8.xinyuan.R;

import fragment.FragmentRegistry;
import fragment.FragmentTransactionRecord;

import http.HttpResponse;
import http.ResponseBody;

import inputcontent.InputContent;

import inputmethod.CommitContentListener;

import page.OverlayFragment;
import page.PageController;

import pay.PayOrder2;

import promise.Promise;
import promise.ResultCallback;
import promise.Transform;

import prompt.PromptDialog;

import request.RequestCall;

import viewcompat.ContentPayload;
import viewcompat.InsetsListener;
import viewcompat.ViewSupport;
import viewcompat.WindowInsetsData;

import webview.BrowserView;
import webview.PromptResult;

import widget.CompatEditText;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

/**
 * Each interface method acts on one or a few kinds. The target is cast to the type that method
 * expects.
 */
public final class DispatchCallback implements
        CommitContentListener,
        ShareTask.Callback,
        ValueListener,
        ResultDialog.Listener,
        FailureListener,
        ObjectConstructor,
        HttpHelper.DownloadCallback,
        HttpHelper.ResponseCallback,
        Promise.Callback,
        Transform,
        PromptDialog.DecisionListener,
        ViewActions.Command,
        InsetsListener,
        BrowserView.RetryListener {

    public final int kind;
    public final Object target;

    public DispatchCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object construct() {
        // Kinds 5 and 6 build from a constructor and a class. All other kinds build from a Type.
        switch (kind) {
            case 5: {
                Constructor<?> factoryMethod = (Constructor<?>) this.target;
                return ConstructorConstructor.ʿ(factoryMethod);
            }
            case 6: {
                Class<?> type = (Class<?>) this.target;
                return ConstructorConstructor.ʻ(type);
            }
            default: {
                Type type = (Type) this.target;
                return ConstructorConstructor.ʼ(type);
            }
        }
    }

    @Override
    public Object apply(Object arg) {
        String charsetName = (String) this.target;
        ResponseStream dtpChannel = (ResponseStream) arg;
        Charset charset = null;
        // A null charset name passes a null charset to readString. An unknown name makes
        // Charset.forName throw before the stream is read.
        if (charsetName != null) charset = Charset.forName(charsetName);
        String data = dtpChannel.readString(charset);
        dtpChannel.close();
        return data;
    }

    @Override
    public boolean perform(View v) {
        DrawerLayout drawer = (DrawerLayout) this.target;
        // Returns false, meaning not handled, when the view fails the drawer check or the drawer
        // reports 2 for it.
        if (!DrawerLayout.ˎ(v) || drawer.ˆ(v) == 2) return false;
        drawer.ʼ(v, true);
        return true;
    }

    @Override
    public void onResult(Object v1, Serializable v2) {
        ResultHandler handler = (ResultHandler) this.target;
        Boolean first = (Boolean) v1;
        Boolean second = (Boolean) v2;
        // Only the first value is passed on; the second is cast but not used.
        handler.handleResult(first);
    }

    @Override
    public void onDecision(boolean value) {
        PromptResult result = (PromptResult) this.target;
        if (value) result.confirm();
        else result.cancel();
    }

    @Override
    public void onComplete(Object v1, boolean v2) {
        DownloadHelper helper = (DownloadHelper) this.target;
        // Only a failed completion triggers handling; success does nothing here.
        if (!v2) helper.handleFailure();
    }

    @Override
    public void onSettled(Exception ex, Object value, Promise.Chain flow) {
        ResultCallback promiseCallback = (ResultCallback) this.target;
        promiseCallback.onResult(ex, value);
    }

    @Override
    public void accept(Object next) {
        switch (kind) {
            case 2: {
                QrScanner.QrResultHandler owner = (QrScanner.QrResultHandler) this.target;
                owner.obtainMessage(0, (String) next).sendToTarget();
                return;
            }
            default: {
                WebChromeHelper.PageLoadHelper owner = (WebChromeHelper.PageLoadHelper) this.target;
                owner.onReceiveValue((Uri[]) next);
                return;
            }
        }
    }

    @Override
    public WindowInsetsData onApplyWindowInsets(View view, WindowInsetsData insets) {
        WindowInsetsData.Impl windowInsets = insets.impl;
        SystemBarController statusBarManager = (SystemBarController) this.target;
        SystemBarController.Config config = statusBarManager.config;
        // When the config asks for the status bar hidden but the insets report type 1 visible, the
        // bar is hidden again.
        if (!config.statusBar.visible) {
            if (windowInsets.isVisible(1)) statusBarManager.hideStatusBar();
        }
        if (!config.navigationBar.visible) {
            if (windowInsets.isVisible(2)) statusBarManager.hideNavigationBar();
        }
        // The insets are still passed on to the default handling after any bars are hidden.
        return ViewSupport.onApplyWindowInsets(view, insets);
    }

    @Override
    public void onCancel() {
        FileChooserHandler chooserTracker = (FileChooserHandler) this.target;
        RequestCall pending = chooserTracker.pendingCall;
        // Cancels only when a call is pending. The pending call is assumed to be a Promise.
        if (pending != null) {
            ((Promise) pending).cancel();
        }
    }

    @Override
    public void onFinished(Exception ex, Object next) {
        switch (kind) {
            case 8: {
                ActionCallback callbackHandler = (ActionCallback) this.target;
                callbackHandler.onPayResult((PayOrder2) next, ex);
                return;
            }
            default: {
                ShareHandler threadHandler = (ShareHandler) this.target;
                threadHandler.onPayResult((PayOrder2) next, ex);
            }
        }
    }

    @Override
    public void onRetry() {
        BrowserView routable = (BrowserView) this.target;
        routable.reload();
    }

    @Override
    public void onResponse(HttpResponse response) {
        HttpHelper.DownloadCallback callback = (HttpHelper.DownloadCallback) this.target;
        // A null target makes the response be ignored.
        if (callback == null) return;
        ResponseBody body = response.body;
        byte[] data = null;
        // A missing body, or a failure while reading it, delivers null data, so the callback is
        // still called once.
        if (body != null) {
            try {
                data = body.bytes();
            } catch (Exception ignored) {
                data = null;
            }
        }
        HttpHelper.deliver(callback, data, null);
    }

    @Override
    public boolean commitContent(InputContent inputContentInfo, int flags, Bundle bundle) {
        // On API 25 and above with flag bit 1 set, permission is requested first. If that fails,
        // it is logged and false is returned.
        if (android.os.Build.VERSION.SDK_INT >= 25 && (flags & 1) != 0) {
            try {
                inputContentInfo.impl.requestPermission();
            } catch (Exception e) {
                android.util.Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            Parcelable contentInfo = (Parcelable) inputContentInfo.impl.unwrap();
            // Copies the caller's bundle instead of adding to it, so the caller's bundle is left
            // unchanged.
            if (bundle == null) bundle = new Bundle();
            else bundle = new Bundle(bundle);
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", contentInfo);
        }

        InputContent.Impl implHolder = inputContentInfo.impl;
        ClipData.Item item = new ClipData.Item(implHolder.getContentUri());
        ClipDescription description = implHolder.getDescription();
        android.content.ClipData clipData = new android.content.ClipData(description, item);
        ContentPayload.Builder builder;
        if (android.os.Build.VERSION.SDK_INT >= 31) {
            // Both branches use source 2, so the content is built the same way on every API level.
            builder = new ContentPayload.PlatformBuilder(clipData, 2);
        } else {
            ContentPayload.CompatBuilder compatBuilder = new ContentPayload.CompatBuilder();
            compatBuilder.clip = clipData;
            compatBuilder.source = 2;
            builder = compatBuilder;
        }
        builder.setLinkUri(implHolder.getLinkUri());
        builder.setExtras(bundle);
        ContentPayload content = builder.build();
        CompatEditText compatDelegate = (CompatEditText) this.target;
        // True only when the view takes all of the content and nothing is left over.
        return ViewSupport.performReceiveContent(compatDelegate, content) == null;
    }

    public void showDialogFragment() {
        PageController controller = (PageController) this.target;
        // Falls back to showing the content directly when the overlay is off, there is no host
        // context, or the plugin check fails.
        if (!controller.overlayEnabled || controller.getHostContext() == null
                || !PluginConstants.isEnabled(controller.getHostContext())) {
            controller.showContent();
            return;
        }
        OverlayFragment dialog = new OverlayFragment();
        dialog.autoShow = true;
        dialog.listener = new com.google.android.material.datepicker.r_2(2, controller);
        FragmentRegistry transaction = controller.getFragmentRegistry();
        transaction.getClass();
        FragmentTransactionRecord committed = new FragmentTransactionRecord(transaction);
        // Adds the overlay into R.id.container and commits it through the registry's transaction
        // record.
        committed.addOperation(R.id.container, dialog, (String) null, 2);
        committed.commit(true);
    }

    public DispatchCallback(Object owner, int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
