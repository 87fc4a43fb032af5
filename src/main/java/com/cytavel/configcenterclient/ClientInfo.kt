package com.cytavel.configcenterclient

/**
 * The app that asks the config center for its modules.
 */
class ClientInfo(
        val appName: String,
        val platform: String,
        val appVersion: String,
        val deviceId: String
)
