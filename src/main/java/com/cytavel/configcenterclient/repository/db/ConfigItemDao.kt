/*
 * Three operations on config rows: bulk insert that overwrites, deletion of all of a module's
 * keys, and lookup of one value.
 */
package com.cytavel.configcenterclient.repository.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.cytavel.configcenterclient.core.ConfigItem

/**
 * Room DAO of the `configs` table; [ConfigItemDaoImpl] implements it.
 */
@Dao
interface ConfigItemDao {
    /**
     * A row with the same moduleCode and keyCode is replaced, so inserting a key twice leaves the
     * later value.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(vararg configItems: ConfigItem)

    /**
     * Removes every key of the module; a module with no rows deletes nothing.
     */
    @Query("DELETE FROM configs WHERE moduleCode = :moduleCode")
    fun deleteByModule(moduleCode: String)

    @Query("SELECT * FROM configs WHERE moduleCode = :moduleCode AND keyCode = :keyCode")
    fun queryConfigItem(moduleCode: String, keyCode: String): ConfigItem?
}
