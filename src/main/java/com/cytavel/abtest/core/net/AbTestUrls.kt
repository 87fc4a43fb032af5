package com.cytavel.abtest.core.net

import java.util.concurrent.ConcurrentHashMap

/**
 * The A/B test server's address per environment tag, "" for the default one. Empty until the app
 * puts the addresses of its environment settings in it.
 */
class AbTestUrls private constructor() {
    val urls: MutableMap<String, String> = ConcurrentHashMap()

    companion object {
        @JvmStatic
        val instance = AbTestUrls()
    }
}
