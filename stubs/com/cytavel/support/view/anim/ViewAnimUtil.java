// Stand-in for the maker's view animation helper, which can't be had: shows or hides a view (without the fade) and plays a short press animation.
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

    public static void showView(View view) {
        setVisible(view, true);
    }

    /** Plays a short press animation on the view (shrinks it a little and back). */
    public static void simulateAnim(View view) {
        view.animate().cancel();
        view.setScaleX(0.9f);
        view.setScaleY(0.9f);
        view.animate().scaleX(1f).scaleY(1f).setDuration(200L).start();
    }

    /** Shows the view and plays the press animation on it. */
    public static void simulateShowAnim(View view) {
        setVisible(view, true);
        simulateAnim(view);
    }
}
