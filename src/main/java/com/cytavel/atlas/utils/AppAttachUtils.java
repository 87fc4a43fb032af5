package com.cytavel.atlas.utils;

import android.content.Context;

/**
 * Work done as soon as the Application's base context is attached, before onCreate.
 */
public class AppAttachUtils {

    public static void attach(Context context) {
        // Nothing in the build needs its set-up before onCreate yet: the parts that do bring
        // their work here.
    }
}
