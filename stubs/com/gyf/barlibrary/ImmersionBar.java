// Stand-in for ImmersionBar (com.gyf.barlibrary), the status bar helper, which no registry serves:
// colours the status bar of an activity's window (or a dialog fragment's), sets dark status bar
// text, makes the navigation bar transparent and fits the content to the system windows.
package com.gyf.barlibrary;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.Map;
import java.util.WeakHashMap;

public class ImmersionBar {
    private static final Map<Object, ImmersionBar> BARS = new WeakHashMap<>();

    private final Activity activity;
    private final DialogFragment dialogFragment;
    private int statusBarColorRes = 0;
    private Integer statusBarColor = null;
    private Integer navigationBarColor = null;
    private boolean keyboardEnable = false;
    private boolean darkFont = false;
    private boolean fitsSystemWindows = false;

    private ImmersionBar(Activity activity, DialogFragment dialogFragment) {
        this.activity = activity;
        this.dialogFragment = dialogFragment;
    }

    /** The activity's bar, made on first use. */
    public static synchronized ImmersionBar with(Activity activity) {
        ImmersionBar bar = BARS.get(activity);
        if (bar == null) {
            bar = new ImmersionBar(activity, null);
            BARS.put(activity, bar);
        }
        return bar;
    }

    /** The bar of the dialog fragment's own window, made on first use. */
    public static synchronized ImmersionBar with(DialogFragment fragment) {
        ImmersionBar bar = BARS.get(fragment);
        if (bar == null) {
            bar = new ImmersionBar(fragment.requireActivity(), fragment);
            BARS.put(fragment, bar);
        }
        return bar;
    }

    private Window window() {
        if (dialogFragment != null && dialogFragment.getDialog() != null) {
            return dialogFragment.getDialog().getWindow();
        }
        return activity.getWindow();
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

    /** The navigation bar's colour, a colour resource. */
    public ImmersionBar navigationBarColor(int colorRes) {
        navigationBarColor = ContextCompat.getColor(activity, colorRes);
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
        Window window = window();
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
        ViewGroup content = window.getDecorView().findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0) {
            content.getChildAt(0).setFitsSystemWindows(fitsSystemWindows);
        }
    }

    /** Forgets the activity's bar. */
    public void destroy() {
        synchronized (ImmersionBar.class) {
            BARS.remove(dialogFragment != null ? dialogFragment : activity);
        }
    }

    /** A transparent status bar that the content draws under. */
    public ImmersionBar transparentStatusBar() {
        window().setStatusBarColor(android.graphics.Color.TRANSPARENT);
        return this;
    }

    /** A transparent navigation bar that the content draws under. */
    public ImmersionBar transparentNavigationBar() {
        window().setNavigationBarColor(android.graphics.Color.TRANSPARENT);
        return this;
    }
}
