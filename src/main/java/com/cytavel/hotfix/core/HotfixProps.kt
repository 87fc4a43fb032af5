package com.cytavel.hotfix.core

/**
 * The app's identity sent with each patch request; uuid is filled by [HotfixConfig.initUuid] when empty.
 */
class HotfixProps(
    val appName: String,
    val clientId: String,
    val appVersion: String,
    val platform: String,
    var uuid: String? = null
)
