package com.cytavel.bundlelibrary.web.util;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Pictures as web pages take them.
 */
public final class WebBitmapUtils {

    private WebBitmapUtils() {
    }

    /** The bitmap as Base64 JPEG text; null for no bitmap. */
    public static String encodeToString(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
