/*
 * Opens the photo viewer plugin on a list of images described by a JSON string that arrives as a
 * ValueCallback value. The string is parsed as an object whose "items" array holds objects with a
 * "url", and whose optional "share_text" is passed along to the viewer; items with an empty url
 * are skipped. Nothing happens for an empty string, an empty array or no usable urls, and a
 * message is shown when the viewer plugin is absent.
 */
package com.lt.app;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import model.AppConfig;

import com.lt.plugin.IPhotoView;
import com.lt.plugin.PluginConstants;
import com.x6v8.xinyuan.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PhotoListCallback implements ValueCallback {

    public PhotoListCallback(AppConfig config, Context context) {
        this.context = context;
    }

    public final Context context;

    @Override
    public void onReceiveValue(Object value) {
        // The value must be a String; any other type throws ClassCastException here, outside the
        // try.
        final String shareInfo = (String) value;
        Context context = this.context;

        if (!TextUtils.isEmpty(shareInfo)) {
            try {
                JSONObject json = new JSONObject(shareInfo);
                JSONArray items = json.optJSONArray("items");
                if (items != null && items.length() != 0) {
                    ArrayList<IPhotoView.PhotoInfo> list = new ArrayList<>(items.length());
                    for (int i = 0; i < items.length(); ++i) {
                        JSONObject item = items.optJSONObject(i);
                        String imgSrc = item.optString("url");
                        if (!TextUtils.isEmpty(imgSrc)) {
                            IPhotoView.PhotoInfo photoInfo = new IPhotoView.PhotoInfo();
                            photoInfo.path = imgSrc;
                            list.add(photoInfo);
                        }
                    }
                    if (list.size() != 0) {
                        String shareText = json.optString("share_text");
                        IPhotoView photoView = (IPhotoView) PluginConstants.getPluginView("com.lt.plugin.photoview.PPhotoView");
                        if (photoView != null) {
                            photoView.open(list, shareText);
                        } else {
                            AppUtils2.showMessage(context, R.string.no_plugin);
                        }
                    }
                }
            } catch (Exception e) {
                // Parse errors and any other exception are printed and otherwise ignored.
                e.printStackTrace();
            }
        }
    }
}
