/*
 * Puts the config center's answer for a module into ConfigDatabase and reads values back.
 * updateModule turns the module's key-to-value map into config rows, swaps them in for the
 * module's old rows together with the module row, and reports the outcome to the listener. Reads
 * go straight to the DAOs on the calling thread.
 */
package com.cytavel.configcenterclient.repository.db

import android.database.sqlite.SQLiteException
import com.cytavel.configcenterclient.core.ConfigItem
import com.cytavel.configcenterclient.core.ModuleItem
import com.cytavel.configcenterclient.repository.ConfigRepository

/**
 * Keeps modules and their configuration in [ConfigDatabase].
 */
class DbConfigRepository(private val database: ConfigDatabase) : ConfigRepository {

    override fun getAllModules(): List<ModuleItem> = database.moduleItemDao().getAll()

    override fun updateModule(moduleItem: ModuleItem, listener: ConfigRepository.UpdateListener) {
        // A null map counts as empty; for module "pay" with {"a":"1","b":"2"} this yields two
        // rows, ("pay","a","1") and ("pay","b","2").
        val items = moduleItem.configs.orEmpty().map { (key, value) ->
            ConfigItem().apply {
                moduleCode = moduleItem.moduleCode
                keyCode = key
                this.value = value
            }
        }
        try {
            // Delete, insert and module write commit together: keys missing from the new map
            // disappear, and a failure rolls all three back, keeping the old configuration.
            database.runInTransaction {
                database.configItemDao().deleteByModule(moduleItem.moduleCode)
                database.configItemDao().insertAll(*items.toTypedArray())
                database.moduleItemDao().insertAll(moduleItem)
            }
        } catch (e: SQLiteException) {
            listener.onSaveFailure()
            return
        }
        // Called on the caller's thread, after the transaction has committed.
        listener.onSaveSuccess()
    }

    override fun getConfigItem(moduleCode: String, keyCode: String): ConfigItem? =
        database.configItemDao().queryConfigItem(moduleCode, keyCode)
}
