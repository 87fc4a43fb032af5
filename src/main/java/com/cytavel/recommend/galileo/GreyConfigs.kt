package com.cytavel.recommend.galileo

import java.util.concurrent.ConcurrentHashMap

/**
 * Grey-release switches of the recommendation features, by key.
 */
object GreyConfigs {
    val greyMap: MutableMap<String, Any> = ConcurrentHashMap()
}
