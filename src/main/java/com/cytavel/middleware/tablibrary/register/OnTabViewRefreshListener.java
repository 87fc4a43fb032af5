/*
 * Receives the server's whole tab configuration: per-tab infos and the bar background.
 */
package com.cytavel.middleware.tablibrary.register;

import com.cytavel.middleware.tablibrary.entity.TabInfoEntity;

/**
 * 服务端TAB配置刷新回调
 */
public interface OnTabViewRefreshListener {
    void onTabViewRefresh(TabInfoEntity tabInfoEntity);
}
