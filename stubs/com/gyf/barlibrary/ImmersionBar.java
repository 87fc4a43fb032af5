// Stand-in for ImmersionBar (com.gyf.barlibrary), the status bar helper, which no registry serves:
// colours the activity's status bar, sets dark status bar text and fits the content to the system
// windows.
package com.gyf.barlibrary;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.Map;
import java.util.WeakHashMap;

public class ImmersionBar {
    private static final Map<Activity, ImmersionBar> BARS = new WeakHashMap<>();

    private final Activity activity;
    private int statusBarColorRes = 0;
    private Integer statusBarColor = null;
    private Integer navigationBarColor = null;
    private boolean keyboardEnable = false;
    private boolean darkFont = false;
    private boolean fitsSystemWindows = false;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    /** The activity's bar, made on first use. */
    public static synchronized ImmersionBar with(Activity activity) {
        ImmersionBar bar = BARS.get(activity);
        if (bar == null) {
            bar = new ImmersionBar(activity);
            BARS.put(activity, bar);
        }
        return bar;
    }

    /** The bar of the fragment's activity. */
    public static ImmersionBar with(Fragment fragment) {
        return with(fragment.requireActivity());
    }

    /** A status bar colour given as "#RRGGBB" or "#AARRGGBB". */
    public ImmersionBar statusBarColor(String color) {
        statusBarColor = android.graphics.Color.parseColor(color);
        return this;
    }

    /** A navigation bar colour given as "#RRGGBB" or "#AARRGGBB". */
    public ImmersionBar navigationBarColor(String color) {
        navigationBarColor = android.graphics.Color.parseColor(color);
        return this;
    }

    /** Whether the window resizes for the soft keyboard. */
    public ImmersionBar keyboardEnable(boolean enable) {
        keyboardEnable = enable;
        return this;
    }

    public ImmersionBar statusBarColor(int colorRes) {
        statusBarColorRes = colorRes;
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean darkFont) {
        this.darkFont = darkFont;
        return this;
    }

    public ImmersionBar fitsSystemWindows(boolean fits) {
        fitsSystemWindows = fits;
        return this;
    }

    /** Applies the settings to the activity's window. */
    public void init() {
        Window window = activity.getWindow();
        if (statusBarColorRes != 0) {
            window.setStatusBarColor(ContextCompat.getColor(activity, statusBarColorRes));
        }
        if (statusBarColor != null) {
            window.setStatusBarColor(statusBarColor);
        }
        if (navigationBarColor != null) {
            window.setNavigationBarColor(navigationBarColor);
        }
        if (keyboardEnable) {
            window.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (darkFont && Build.VERSION.SDK_INT >= 23) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0) {
            content.getChildAt(0).setFitsSystemWindows(fitsSystemWindows);
        }
    }

    /** Forgets the activity's bar. */
    public void destroy() {
        synchronized (ImmersionBar.class) {
            BARS.remove(activity);
        }
    }

    /** A transparent status bar that the content draws under. */
    public ImmersionBar transparentStatusBar() {
        activity.getWindow().setStatusBarColor(android.graphics.Color.TRANSPARENT);
        return this;
    }
}
