package com.cytavel.magiccube.v2.preload

/**
 * Prepared cards by key; [load] takes one out, [get] only looks.
 */
class MetaDataStore {
    private val store = HashMap<String, IMetaData>()

    @Synchronized
    fun get(key: String): IMetaData? = store[key]

    @Synchronized
    fun load(key: String): IMetaData? = store.remove(key)

    @Synchronized
    fun put(key: String, metaData: IMetaData) {
        store[key] = metaData
    }
}
