package com.cytavel.middleware.tablibrary.entity

/**
 * The server's names for the bottom tabs (TabInfo.tabType).
 */
enum class TabTypeEnum {
    HOME,
    DRIVER,
    MEDIA,
    WALLET,
    ME
}
