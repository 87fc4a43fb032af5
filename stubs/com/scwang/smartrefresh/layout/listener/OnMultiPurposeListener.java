// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no registry serves: a listener told how the
// header moves during a pull, when it is let go and when its refresh ends.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public interface OnMultiPurposeListener {

    /** The header moved to offset (px) of its height; percent is offset / headerHeight. */
    void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight);

    /** The pull was let go past the header's height: the refresh starts. */
    void onHeaderReleased(RefreshHeader header, int headerHeight, int maxDragHeight);

    /** The refresh ended. */
    void onHeaderFinish(RefreshHeader header, boolean success);
}
