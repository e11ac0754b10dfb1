package com.lt.plugin;

import android.content.Intent;
import android.text.TextUtils;

public final class IntentUtils {

    /**
     * An intent for picking openable content of the given type, any type when empty.
     */
    public static Intent createContentIntent(String mime) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(TextUtils.isEmpty(mime) ? "*/*" : mime);
        return intent;
    }
}
