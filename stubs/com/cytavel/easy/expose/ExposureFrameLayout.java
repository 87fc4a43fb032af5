// Stand-in for the maker's exposure library, which can't be had: a FrameLayout that counts each time it comes on screen (attached, shown, with content) and tells its callback.
package com.cytavel.easy.expose;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class ExposureFrameLayout extends FrameLayout {

    private IExposureCallback callback;
    private int exposeTimes;
    private boolean exposed;

    public ExposureFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExposureFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setExposureCallback(IExposureCallback callback) {
        this.callback = callback;
        exposed = false;
        checkExposure();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        checkExposure();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        exposed = false;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility != VISIBLE) exposed = false;
        checkExposure();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        checkExposure();
    }

    private void checkExposure() {
        if (exposed || callback == null || !isAttachedToWindow() || !isShown() || getChildCount() == 0) return;
        exposed = true;
        callback.show(++exposeTimes);
    }
}
