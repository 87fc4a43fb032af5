// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no registry serves: the refresh layout as its listeners see it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    /** Ends the refresh under way: the header reports it done and goes back up. */
    RefreshLayout finishRefresh();

    /** Ends the loading of more under way: the footer goes away. */
    RefreshLayout finishLoadMore();
}
