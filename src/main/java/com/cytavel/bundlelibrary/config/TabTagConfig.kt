package com.cytavel.bundlelibrary.config

/**
 * Tags of the bottom tabs by position, first to fifth.
 */
object TabTagConfig {
    const val FIRST_TAB_TAG = TabConfig.TAB_HOME
    const val SECOND_TAB_TAG = TabConfig.TAB_DRIVER
    const val THIRD_TAB_TAG = TabConfig.TAB_MEDIA
    const val FOURTH_TAB_TAG = TabConfig.TAB_WALLET
    const val FIFTH_TAB_TAG = TabConfig.TAB_ME
}
