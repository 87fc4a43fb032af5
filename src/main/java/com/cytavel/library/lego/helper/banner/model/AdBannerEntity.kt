package com.cytavel.library.lego.helper.banner.model

/**
 * A banner's ad unit, its indicator colours and its margins.
 *
 * @property edgeInsetsMake margins in dp as "top,bottom,left,right"
 */
data class AdBannerEntity(
    var bannerID: String? = null,
    var indicatorColor: String? = null,
    var indicatorSelectColor: String? = null,
    var edgeInsetsMake: String? = null
) {
    /** The margins as numbers; null when not given or not numbers. */
    fun parseEdgeInsetsMake(): List<Float>? {
        val text = edgeInsetsMake ?: return null
        return text.split(',').map { it.trim().toFloatOrNull() ?: return null }
    }
}
