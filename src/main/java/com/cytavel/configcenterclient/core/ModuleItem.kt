package com.cytavel.configcenterclient.core

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

/**
 * A module's version as stored in the `modules` table. As the config center sends it, it also
 * carries the module's configuration, which is stored apart as [ConfigItem]s.
 */
@Entity(tableName = "modules")
class ModuleItem {
    @PrimaryKey
    var moduleCode: String = ""
    var appVersion: String? = null
    var dataVersion: Int = 0
    var sign: String? = null

    /** Value by key; only in the config center's answer. */
    @Ignore
    var configs: Map<String, String>? = null
}
