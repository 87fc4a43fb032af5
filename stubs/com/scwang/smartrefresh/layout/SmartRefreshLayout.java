// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no registry serves (version 2 on Maven Central is
// built on the old support library): pull to refresh over its content. Pulling the content down from its top moves it and the
// header (up to the drag rate times the header's height); let go past the header's height it refreshes and calls the listener
// until finishRefresh (or at once on autoRefresh); a multi-purpose listener hears the header move, let go and finish. Loading more: a drag up or a scroll of the content that reaches its end (or autoLoadMore) shows the
// footer and calls the load-more listener once until finishLoadMore.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private RefreshHeader header;
    private OnRefreshListener listener;
    private boolean enableLoadMore = true;
    private float headerMaxDragRate = 2.5f;
    private float headerTriggerRate = 1f;
    private float footerTriggerRate = 1f;
    private boolean enableOverScrollDrag;
    private RefreshState state = RefreshState.None;
    private final int touchSlop;
    private float downY;
    private boolean dragging;
    private boolean enableRefresh = true;
    private RefreshFooter footer;
    private OnLoadMoreListener loadMoreListener;
    private boolean loadingMore;
    private boolean headerTranslationContent = true;
    private OnMultiPurposeListener multiPurposeListener;
    private boolean noMoreData;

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

    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    public SmartRefreshLayout setRefreshFooter(RefreshFooter footer) {
        if (this.footer != null) {
            removeView(this.footer.getView());
        }
        this.footer = footer;
        addView(footer.getView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.Gravity.BOTTOM));
        footer.getView().setVisibility(View.GONE);
        return this;
    }

    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
        return this;
    }

    /** Loads more at once (as a drag up at the end would); false when loading more is off or under way. */
    public boolean autoLoadMore() {
        if (!enableLoadMore || noMoreData || loadingMore || loadMoreListener == null) {
            return false;
        }
        loadingMore = true;
        if (footer != null) {
            footer.getView().setVisibility(View.VISIBLE);
        }
        loadMoreListener.onLoadMore(this);
        return true;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (loadingMore && footer != null) {
            footer.onFinish(this, true);
        }
        loadingMore = false;
        if (footer != null) {
            footer.getView().setVisibility(View.GONE);
        }
        return this;
    }

    /** Ends the loading of more under way; [success] goes to the footer. */
    public RefreshLayout finishLoadMore(boolean success) {
        if (loadingMore && footer != null) {
            footer.onFinish(this, success);
        }
        loadingMore = false;
        if (footer != null) {
            footer.getView().setVisibility(View.GONE);
        }
        return this;
    }

    /** Ends the loading of more, and there is no more: loading more is not asked for again. */
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        finishLoadMore();
        noMoreData = true;
        return this;
    }

    /** Sets whether there is no more to load; false lets loading more be asked for again. */
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        return this;
    }

    public boolean isLoading() {
        return loadingMore;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if ((header == null || child != header.getView()) && (footer == null || child != footer.getView())) {
            child.setOnScrollChangeListener(new OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (!v.canScrollVertically(1) && v.canScrollVertically(-1)) {
                        autoLoadMore();
                    }
                }
            });
        }
    }

    /** Whether the content moves down with the header during a pull (it does unless turned off). */
    public SmartRefreshLayout setEnableHeaderTranslationContent(boolean enabled) {
        headerTranslationContent = enabled;
        return this;
    }

    public SmartRefreshLayout setOnMultiPurposeListener(OnMultiPurposeListener listener) {
        multiPurposeListener = listener;
        return this;
    }

    /** Refreshes at once, as a pull let go past the header would; false when refreshing is off or under way. */
    public boolean autoRefresh() {
        if (!enableRefresh || state == RefreshState.Refreshing) {
            return false;
        }
        int height = headerHeight();
        moveTo(height, false);
        setState(RefreshState.Refreshing);
        if (multiPurposeListener != null) {
            multiPurposeListener.onHeaderReleased(header, height, (int) (height * headerMaxDragRate));
        }
        if (listener != null) {
            listener.onRefresh(this);
        }
        return true;
    }

    /** The share of the header's height past which a pull, let go, refreshes. */
    public SmartRefreshLayout setHeaderTriggerRate(float rate) {
        headerTriggerRate = rate;
        return this;
    }

    /** The share of the footer's height that loads more (loading here starts at the content's end). */
    public SmartRefreshLayout setFooterTriggerRate(float rate) {
        footerTriggerRate = rate;
        return this;
    }

    /** Whether the content may be dragged past its ends (the stand-in does not bounce). */
    public SmartRefreshLayout setEnableOverScrollDrag(boolean enabled) {
        enableOverScrollDrag = enabled;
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
            if (multiPurposeListener != null) {
                multiPurposeListener.onHeaderFinish(header, true);
            }
        }
        setState(RefreshState.None);
        moveTo(0);
        return this;
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if ((header == null || child != header.getView()) && (footer == null || child != footer.getView())) {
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
        moveTo(offset, false);
    }

    private void moveTo(float offset, boolean isDragging) {
        View content = content();
        if (content != null) {
            content.setTranslationY(headerTranslationContent ? offset : 0);
        }
        int height = headerHeight();
        if (header != null) {
            header.getView().setTranslationY(offset - height);
        }
        if (multiPurposeListener != null && header != null) {
            multiPurposeListener.onHeaderMoving(header, isDragging, height > 0 ? offset / height : 0f, (int) offset, height,
                    (int) (height * headerMaxDragRate));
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
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && downY - ev.getY() > touchSlop) {
            View end = content();
            if (end == null || !end.canScrollVertically(1)) {
                autoLoadMore();
            }
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        }
        if (!isEnabled() || !enableRefresh || header == null || state == RefreshState.Refreshing) {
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
                moveTo(offset, true);
                setState(offset >= height * headerTriggerRate ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (state == RefreshState.ReleaseToRefresh) {
                    moveTo(height);
                    setState(RefreshState.Refreshing);
                    if (multiPurposeListener != null) {
                        multiPurposeListener.onHeaderReleased(header, height, (int) (height * headerMaxDragRate));
                    }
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
