package com.cytavel.hotfix.core

/**
 * Holds the hotfix configuration that the patch server, downloader and trackers read.
 */
object HotfixManager {
    lateinit var config: HotfixConfig
}
