/*
 * A single-method interface, so a lambda taking isToHome can implement it.
 */
package com.cytavel.middleware.tablibrary.register;

/**
 * 首页滑动状态回调
 */
public interface OnHomeScrollListener {
    void onHomeScrollRefresh(boolean isToHome);
}
