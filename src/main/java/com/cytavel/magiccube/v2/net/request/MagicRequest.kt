package com.cytavel.magiccube.v2.net.request

import com.cytavel.networking.http.core.HttpClientManager
import com.cytavel.networking.http.core.NetworkingConfig

/**
 * What cards' requests carry from the app's networking set-up: the user's token and the
 * platform's system code; null and "" before the networking is set up.
 */
class MagicRequest {

    private val config: NetworkingConfig? = try {
        HttpClientManager.config
    } catch (e: UninitializedPropertyAccessException) {
        null
    }

    val systemCode: String? = config?.platformId

    fun getToken(): String = config?.authInfoProvider?.getToken() ?: ""
}
