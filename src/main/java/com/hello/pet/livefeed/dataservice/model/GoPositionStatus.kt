package com.hello.pet.livefeed.dataservice.model

/**
 * Result of moving the feed to a position.
 */
enum class GoPositionStatus {
    OK,
    // 接近末尾，需要加载下一页
    TRIGGER_NEXT_PAGE,
    // 位置越界
    OUT_RANGE
}
