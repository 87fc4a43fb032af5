/*
 * Receives the previous and the new tab, each as an index and a title.
 */
package com.cytavel.middleware.tablibrary.register;

/**
 * 底部TAB切换回调
 */
public interface OnTabChangeListener {
    void onTabChange(int oldIndex, String oldTitle, int newIndex, String newTitle);
}
