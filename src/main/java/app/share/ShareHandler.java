/*
 * Implements two unrelated asynchronous callbacks whose state lives in four Object fields, filled
 * differently by each constructor. The Activity, Intent and ShareContent constructor pairs with
 * onData, which turns downloaded image files into URIs, attaches them to the share intent and
 * hands it to DownloadHelper.share. The ResultSender, LoadingDialog and Context constructor pairs
 * with onPayResult, which dismisses the dialog and then either passes the order fields to wxPay or
 * reports an error through the JsResponder. Each callback casts the fields the way its own
 * constructor filled them, so an instance must only receive the callback matching how it was
 * built.
 */
package app.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.lt.plugin.DataCallback;
import com.lt.plugin.PayCallback;
import com.lt.plugin.Tools;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import bridge.JsCallContext;
import model.PayOrder;
import model.PayOrder2;
import model.ShareContent;

public final class ShareHandler implements PayCallback, DataCallback {
   public final Object host;
   public final JsCallContext listener;
   public final Object target;
   public final Object payload;

   public ShareHandler(Activity activity, JsCallContext callContext, Intent intent, ShareContent content) {
      this.host = activity;
      this.listener = callContext;
      this.target = intent;
      this.payload = content;
   }

   public ShareHandler(JsResponder.ResultSender sender, LoadingDialog dialog, Context context, JsCallContext callContext) {
      this.host = sender;
      this.target = dialog;
      this.payload = context;
      this.listener = callContext;
   }

   @Override
   public void onPayResult(Object object, Serializable serializable) {
      PayOrder2 order = (PayOrder2) object;
      Exception exception = (Exception) serializable;
      JsResponder responder = ((JsResponder.ResultSender) this.host).controller;
      ((LoadingDialog) this.target).dismiss();
      if (exception == null && order != null) {
         // An e of 0 with a non-null d counts as a payable order; any other e, or a missing d,
         // shows order.m and reports it with code 60.
         if (order.e == 0 && order.d != null) {
            try {
               JSONObject orderinfo = new JSONObject();

               // Each PayOrder field is copied under the JSON key wxPay receives; package_ goes
               // under the key package.
               orderinfo.put("appid", ((PayOrder) order.d).appid);
               orderinfo.put("partnerid", ((PayOrder) order.d).partnerid);
               orderinfo.put("prepayid", ((PayOrder) order.d).prepayid);
               orderinfo.put("noncestr", ((PayOrder) order.d).noncestr);
               orderinfo.put("package", ((PayOrder) order.d).package_);
               orderinfo.put("timestamp", ((PayOrder) order.d).timestamp);
               orderinfo.put("sign", ((PayOrder) order.d).sign);
               responder.sender.wxPay(orderinfo, this.listener);
               return;
            } catch (Exception e) {
               Toast.makeText((Context) this.payload, "System Error", Toast.LENGTH_LONG).show();
               responder.respond(70, "System Error", this.listener, false);
               return;
            }
         } else {
            Toast.makeText((Context) this.payload, order.m, Toast.LENGTH_LONG).show();
            responder.respond(60, order.m, this.listener, false);
         }
      } else {
         // Transport failures share code 60 with a rejected order; the message comes from the
         // exception, or is Network Error when there is no exception.
         int errorCode = 60;
         String errorMessage;
         if (exception != null) {
            errorMessage = exception.getMessage();
         } else {
            errorMessage = "Network Error";
         }

         Toast.makeText((Context) this.payload, errorMessage, Toast.LENGTH_LONG).show();
         responder.respond(errorCode, errorMessage, this.listener, false);
      }
   }

   @Override
   public void onData(Object result) {
      final Activity activity = (Activity) host;
      final Intent intent = (Intent) target;

      final ShareContent param = (ShareContent) payload;

      // The result is a list of files, one per requested image, with null marking a failed
      // download.
      final List<File> imageFiles = (List<File>) result;
      ArrayList<Uri> imageUris = new ArrayList<>(imageFiles.size());
      for (int i = 0, size = imageFiles.size(); i < size; i++) {
        final File file = imageFiles.get(i);
        // The first null aborts the whole share and reports its 1-based position with code 1, e.g.
        // index 2 reports image 3.
        if (file == null) {
          JsResponder.dispatchResult(
              activity, 1, String.format("第 %s 张图片下载失败", i + 1), listener, false);
          return;
        }
        imageUris.add(Tools.getUriForFile(activity, file));
      }
      // With no images the intent is shared unchanged; one image goes as a single EXTRA_STREAM
      // Uri, while several switch the action to ACTION_SEND_MULTIPLE with a Uri list.
      if (!imageUris.isEmpty()) {
        if (imageUris.size() == 1) {
          intent.putExtra(Intent.EXTRA_STREAM, imageUris.get(0));
        } else {
          intent.setAction(Intent.ACTION_SEND_MULTIPLE);
          intent.putExtra(Intent.EXTRA_STREAM, imageUris);
        }
        // Every image share is typed image/jpeg, whatever the files' real format.
        intent.setType("image/jpeg");
      }

      DownloadHelper.share(intent, param.title, activity, listener);
    }
}
