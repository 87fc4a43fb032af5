/*
 * While disabled, reports every touch as consumed without passing it on, so neither the children
 * nor this layout's own handling see it; it starts enabled. The no-argument setEnabled and
 * setDisabled are its own switches, separate from View.setEnabled(boolean).
 */
package com.cytavel.middleware.tablibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 首页容器：禁用时拦截所有触摸事件，不再分发给页面和Tab
 */
public class DispatchLinearLayout extends LinearLayout {
    private boolean dispatchEnabled = true;

    public DispatchLinearLayout(Context context) {
        super(context);
    }

    public DispatchLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnabled() {
        dispatchEnabled = true;
    }

    public void setDisabled() {
        dispatchEnabled = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return !dispatchEnabled || super.dispatchTouchEvent(ev);
    }
}
