// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no registry serves (version 2 on Maven Central is
// built on the old support library): pull to refresh over its content. Pulling the content down from its top moves it and the
// header (up to the drag rate times the header's height); let go past the header's height it refreshes and calls the listener
// until finishRefresh. Loading more from the bottom is not offered.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private RefreshHeader header;
    private OnRefreshListener listener;
    private boolean enableLoadMore = true;
    private float headerMaxDragRate = 2.5f;
    private RefreshState state = RefreshState.None;
    private final int touchSlop;
    private float downY;
    private boolean dragging;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    public SmartRefreshLayout setHeaderMaxDragRate(float rate) {
        headerMaxDragRate = rate;
        return this;
    }

    public SmartRefreshLayout setRefreshHeader(RefreshHeader header) {
        if (this.header != null) {
            removeView(this.header.getView());
        }
        this.header = header;
        addView(header.getView(), 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        moveTo(0);
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (state == RefreshState.Refreshing) {
            setState(RefreshState.RefreshFinish);
            if (header != null) {
                header.onFinish(this, true);
            }
        }
        setState(RefreshState.None);
        moveTo(0);
        return this;
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (header == null || child != header.getView()) {
                return child;
            }
        }
        return null;
    }

    private int headerHeight() {
        if (header == null) {
            return 0;
        }
        View view = header.getView();
        if (view.getHeight() > 0) {
            return view.getHeight();
        }
        view.measure(MeasureSpec.makeMeasureSpec(Math.max(getWidth(), 1), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    private void moveTo(float offset) {
        View content = content();
        if (content != null) {
            content.setTranslationY(offset);
        }
        if (header != null) {
            header.getView().setTranslationY(offset - headerHeight());
        }
    }

    private void setState(RefreshState next) {
        if (next == state) {
            return;
        }
        RefreshState old = state;
        state = next;
        if (header != null) {
            header.onStateChanged(this, old, next);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || header == null || state == RefreshState.Refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                View content = content();
                boolean atTop = content == null || !content.canScrollVertically(-1);
                if (atTop && ev.getY() - downY > touchSlop) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        int height = headerHeight();
        float offset = Math.max(0, Math.min(ev.getY() - downY, height * headerMaxDragRate));
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                moveTo(offset);
                setState(offset >= height ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (state == RefreshState.ReleaseToRefresh) {
                    moveTo(height);
                    setState(RefreshState.Refreshing);
                    if (listener != null) {
                        listener.onRefresh(this);
                    }
                } else {
                    setState(RefreshState.None);
                    moveTo(0);
                }
                return true;
            default:
                return true;
        }
    }
}
