package com.cytavel.publicbundle.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * The screen's size and the status bar's height, in pixels.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The status bar's height; 0 when the system gives none. */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /** The left and right page margins together (7.5 dp each). */
    public static int getScreenPadding(Context context) {
        return (int) (15 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The navigation bar's height; 0 when the system gives none. */
    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
