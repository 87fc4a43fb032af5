package com.cytavel.abtest.core.config

/**
 * Holds the settings the app gives the A/B test SDK; null until the app sets them.
 */
class AbTestConfigHolder private constructor() {
    @Volatile
    var settings: AbTestSettings? = null

    companion object {
        @JvmStatic
        val instance = AbTestConfigHolder()
    }
}
