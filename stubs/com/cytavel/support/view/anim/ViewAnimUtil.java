// Stand-in for the maker's view animation helper, which can't be had: shows or hides a view (without the fade).
package com.cytavel.support.view.anim;

import android.view.View;

public final class ViewAnimUtil {
    private ViewAnimUtil() {
    }

    public static void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static void animateShow(View view) {
        setVisible(view, true);
    }

    public static void hideView(View view) {
        setVisible(view, false);
    }
}
