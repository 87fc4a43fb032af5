package com.cytavel.atlas.utils;

import android.content.Context;

/**
 * Whether the user agreed to the privacy terms. Kept in the store the networking and logger parts
 * read it from.
 */
public class AgreementUtils {

    private static final String PREFS_NAME = "sp_hello_bike_app";
    private static final String KEY_AGREED = "sp_is_user_agree_privacy";

    public static Boolean isAgreed(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_AGREED, false);
    }

    public static void setAgreed(Context context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_AGREED, true).apply();
    }
}
