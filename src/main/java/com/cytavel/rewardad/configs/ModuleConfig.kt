package com.cytavel.rewardad.configs

/**
 * The reward loader's network settings, set by the app's start: the app id at the network and
 * debug.
 */
object ModuleConfig {

    @Volatile
    var appId: String = ""

    @Volatile
    var debug: Boolean = false

    /**
     * Runs the network's init block once an app id is set.
     */
    fun runInit(block: () -> Unit) {
        if (appId.isNotBlank()) block()
    }
}
