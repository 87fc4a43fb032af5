package com.cytavel.library.lego.support

import com.cytavel.library.lego.api.model.ModuleEntity

/**
 * A page's static modules, which stand in the page whatever the server sends.
 */
class ModuleList private constructor(val modules: List<ModuleEntity>) {
    companion object {
        @JvmStatic
        fun from(list: List<ModuleEntity>?): ModuleList? = list?.let { ModuleList(ArrayList(it)) }
    }
}
