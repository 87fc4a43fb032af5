package com.cytavel.thirdpartyauth

import java.util.concurrent.ConcurrentHashMap

/**
 * The third-party sign-in platforms by type ("ALIPAY", a one-tap SDK type such as "MOBTECH"), as the
 * app registered them at start-up.
 */
object HelloThirdPartyAuth {

    private val platforms = ConcurrentHashMap<String, Any>()

    @JvmStatic
    fun registerPlatform(type: String, platform: Any) {
        platforms[type] = platform
    }

    /** The platform of that type; null when none was registered. */
    @JvmStatic
    fun getTargetPlatform(type: String): Any? = platforms[type]
}
