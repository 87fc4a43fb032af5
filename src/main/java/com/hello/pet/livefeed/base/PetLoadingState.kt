package com.hello.pet.livefeed.base

/**
 * State of a feed load: a page of blocks, a room or its messages.
 */
enum class PetLoadingState {
    // 加载成功
    SUCCESS,
    // 加载中
    LOADING,
    // 加载失败
    FAILED,
    // 重复数据
    DUPLICATE,
    // 登录态失效
    INVALID_TOKEN,
    // 最后一页
    LAST_PAGE_DATA
}
