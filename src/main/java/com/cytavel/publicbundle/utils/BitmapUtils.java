package com.cytavel.publicbundle.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap helpers.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * The bitmap as it is after JPEG compression down to at most maxSizeKb kilobytes (quality
     * lowered step by step, not below 10); the bitmap itself when it is already that small.
     */
    public static Bitmap compressBitmap(double maxSizeKb, Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        if (out.size() / 1024.0 <= maxSizeKb) {
            return bitmap;
        }
        while (out.size() / 1024.0 > maxSizeKb && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        byte[] bytes = out.toByteArray();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
