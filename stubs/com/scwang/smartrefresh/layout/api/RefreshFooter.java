// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no registry serves: a load-more footer.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshFooter {

    View getView();

    /** The loading ended; returns how long (ms) the footer stays. */
    int onFinish(RefreshLayout refreshLayout, boolean success);
}
