// Stand-in for ImmersionBar (com.gyf.barlibrary), the status bar helper, which no registry serves:
// colours the activity's (or a dialog fragment's) status bar, clears the navigation bar, sets dark
// status bar text and fits the content to the system windows.
package com.gyf.barlibrary;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import java.util.Map;
import java.util.WeakHashMap;

public class ImmersionBar {
    private static final Map<Object, ImmersionBar> BARS = new WeakHashMap<>();

    private final Object owner;
    private final Activity activity;
    private final Window window;
    private int statusBarColorRes = 0;
    private boolean darkFont = false;
    private boolean fitsSystemWindows = false;
    private boolean transparentNavigation = false;

    private ImmersionBar(Object owner, Activity activity, Window window) {
        this.owner = owner;
        this.activity = activity;
        this.window = window;
    }

    /** The activity's bar, made on first use. */
    public static synchronized ImmersionBar with(Activity activity) {
        ImmersionBar bar = BARS.get(activity);
        if (bar == null) {
            bar = new ImmersionBar(activity, activity, activity.getWindow());
            BARS.put(activity, bar);
        }
        return bar;
    }

    /** The bar of the dialog fragment's window, made on first use. */
    public static synchronized ImmersionBar with(DialogFragment fragment) {
        ImmersionBar bar = BARS.get(fragment);
        if (bar == null) {
            Window window = fragment.getDialog() == null ? null : fragment.getDialog().getWindow();
            bar = new ImmersionBar(fragment, fragment.getActivity(), window);
            BARS.put(fragment, bar);
        }
        return bar;
    }

    /** A transparent navigation bar. */
    public ImmersionBar transparentNavigationBar() {
        transparentNavigation = true;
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
        if (window == null) return;
        if (transparentNavigation) {
            window.setNavigationBarColor(android.graphics.Color.TRANSPARENT);
        }
        if (statusBarColorRes != 0) {
            window.setStatusBarColor(ContextCompat.getColor(activity, statusBarColorRes));
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (darkFont && Build.VERSION.SDK_INT >= 23) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
        ViewGroup content = decor.findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0) {
            content.getChildAt(0).setFitsSystemWindows(fitsSystemWindows);
        }
    }

    /** Forgets the activity's bar. */
    public void destroy() {
        synchronized (ImmersionBar.class) {
            BARS.remove(owner);
        }
    }

    /** A transparent status bar that the content draws under. */
    public ImmersionBar transparentStatusBar() {
        if (window != null) window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
        return this;
    }
}
