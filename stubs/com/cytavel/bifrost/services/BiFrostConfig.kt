// Stand-in for the maker's BiFrost container configuration (com.cytavel.bifrost), not to be had: keeps the settings the app gives it.
package com.cytavel.bifrost.services

class BiFrostConfig private constructor() {
    var wxId: String? = null
    var mPaaSH5: Boolean = false
    var mPaaSPermission: Boolean = false

    companion object {
        private val instance = BiFrostConfig()

        fun getInstance(): BiFrostConfig = instance
    }
}
