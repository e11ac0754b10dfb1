// Stand-in for the photo viewer plugin: it keeps the photos it is asked to show; with absent set it is not there (getPluginView gives null).
package com.lt.plugin.photoview;

import com.lt.plugin.IPhotoView;

import java.util.ArrayList;
import java.util.List;

public class PPhotoView implements IPhotoView {
    public static final List<String> shown = new ArrayList<>();
    public static String shareText;
    public static boolean absent;

    public PPhotoView() {
        if (absent) throw new IllegalStateException("not installed");
    }

    @Override
    public void open() {
    }

    @Override
    public void open(List<PhotoInfo> photos, String text) {
        shown.clear();
        for (PhotoInfo photo : photos) {
            shown.add(photo.path);
        }
        shareText = text;
    }
}
