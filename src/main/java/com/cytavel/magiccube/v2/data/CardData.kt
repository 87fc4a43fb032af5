package com.cytavel.magiccube.v2.data

import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import java.util.Locale

/**
 * The data a card shows; the map handed in is kept, not copied.
 */
class CardData(private val data: HashMap<String, Any?>) {

    var layoutModel: LayoutViewModel? = null
        private set

    /** The card's texts and images by key, from the data's "resources" map. */
    val resourceData: ResourceData
        get() = ResourceData(data["resources"] as? Map<*, *>)

    fun bindLayout(layoutModel: LayoutViewModel?) {
        this.layoutModel = layoutModel
    }

    /** Adds the entries, replacing those with the same keys. */
    fun merge(map: Map<String, Any?>) {
        data.putAll(map)
    }

    fun updateData(map: Map<String, Any?>) {
        data.putAll(map)
    }

    fun rawData(): Map<String, Any?> = data

    /** A copy of the data. */
    fun toMap(): HashMap<String, Any?> = HashMap(data)

    class ResourceData(private val resources: Map<*, *>?) {
        fun getString(key: String): String? = resources?.get(key)?.toString()

        /** The entry for the device's language ("key_zh"), else the plain entry. */
        fun getLocalizedString(key: String): String? =
            resources?.get("${key}_${Locale.getDefault().language}")?.toString() ?: getString(key)
    }
}
