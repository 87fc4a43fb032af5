package com.cytavel.library.lego.support

import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.protocol.LegoDataSource

/**
 * Merges a page's static modules with the modules that came: a static module takes the data of
 * the module of the same key; modules that are not static follow them in their own order.
 */
object ModuleDataProcessor {

    @JvmStatic
    fun process(
        moduleList: ModuleList?,
        list: List<ModuleEntity>?,
        source: LegoDataSource
    ): MutableList<ModuleEntity>? {
        val statics = moduleList?.modules
        if (statics.isNullOrEmpty()) return list?.toMutableList()
        val byKey = list.orEmpty().associateBy { it.moduleKey }
        val result = ArrayList<ModuleEntity>()
        for (module in statics) {
            val arrived = byKey[module.moduleKey]
            result.add(
                if (arrived == null) module else ModuleEntity(
                    module.moduleKey,
                    arrived.moduleType ?: module.moduleType,
                    arrived.moduleData,
                    arrived.dslUrl ?: module.dslUrl,
                    arrived.pageKey ?: module.pageKey,
                    arrived.trackParam ?: module.trackParam,
                    arrived.extraAttribute ?: module.extraAttribute
                )
            )
        }
        val staticKeys = statics.map { it.moduleKey }.toSet()
        list?.filter { it.moduleKey !in staticKeys }?.let { result.addAll(it) }
        return result
    }
}
