package com.cytavel.bundlelibrary.config

/**
 * Tags of the registered bottom tabs that the server names by a TabTypeEnum constant.
 */
object TabConfig {
    const val TAB_HOME = "petMain"
    const val TAB_DRIVER = "petChat"
    const val TAB_MEDIA = "petCircle"
    const val TAB_WALLET = "petYanXuan"
    const val TAB_ME = "petMe"
}
