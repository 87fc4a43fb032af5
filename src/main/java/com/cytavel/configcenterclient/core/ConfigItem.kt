package com.cytavel.configcenterclient.core

import androidx.room.Entity

/**
 * One configuration value of a module, stored in the `configs` table.
 */
@Entity(tableName = "configs", primaryKeys = ["moduleCode", "keyCode"])
class ConfigItem {
    var moduleCode: String = ""
    var keyCode: String = ""
    var value: String? = null
}
