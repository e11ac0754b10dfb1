package com.lt.plugin;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Receives the files chosen for a page's file input; null means nothing was chosen.
 */
public interface ChooserCallback {
    enum MediaKind { Image, Video, Audio }

    void deliver(android.net.Uri[] uris);

    /**
     * Reads the media kinds out of accept types such as "image/*;.mp4".
     */
    static ArrayList<MediaKind> parseMediaTypes(String types) {
        ArrayList<MediaKind> kinds = new ArrayList<>(3);
        if (TextUtils.isEmpty(types)) {
            return kinds;
        }
        for (String type : types.toLowerCase(Locale.US).split("[;,\\s]+")) {
            if (type.isEmpty()) {
                continue;
            }
            String mime = type.startsWith(".") ? android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(type.substring(1)) : type;
            if (mime == null) {
                continue;
            }
            MediaKind kind = mime.startsWith("image/") ? MediaKind.Image : mime.startsWith("video/") ? MediaKind.Video : mime.startsWith("audio/") ? MediaKind.Audio : null;
            if (kind != null && !kinds.contains(kind)) {
                kinds.add(kind);
            }
        }
        return kinds;
    }
}
