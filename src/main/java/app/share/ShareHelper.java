/*
 * Starts an image share only when the loader has a context that is a ThemedWebActivity and App
 * reports feature 54; otherwise it returns silently or shows a message. The bitmap load is given a
 * ResultHandler built from the options and the constant 4, and any exception is only printed.
 */
package app.share;

import android.content.Context;

import com.lt.app.App;
import com.lt.app.AppUtils2;
import com.lt.app.ThemedWebActivity;
import com.x6v8.xinyuan.R;

import app.browser.ui.ResultHandler;
import web.BitmapLoader;

public final class ShareHelper {

   public static void openShare(BitmapLoader loader,ShareOptions options) {

     if (loader == null || loader.getContext() == null) {
      return;
    }

     if (loader.getContext() instanceof ThemedWebActivity) {

       if (!App.hasFeature(54)) {
      AppUtils2.showMessage(loader.getContext(), R.string.m_n);
      return;
    }

       try {
         Context context = loader.getContext();
         ResultHandler handler = new ResultHandler(options, 4, context);

         // Only options.enabled goes to the loader directly; the other options travel inside the
         // handler.
         loader.loadBitmap(options.enabled, handler);
       } catch (Exception e) {
         e.printStackTrace();
       }
    }
  }

   public static final class ShareOptions {
     public boolean loading;
     public boolean enabled;
     public ImageResultHandler params;
     public boolean cancelable;

   }
}
