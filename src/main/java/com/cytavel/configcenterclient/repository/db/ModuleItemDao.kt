/*
 * DAO of module rows: replace-on-insert, delete, read all and look up by code.
 */
package com.cytavel.configcenterclient.repository.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.cytavel.configcenterclient.core.ModuleItem

/**
 * Room DAO of the `modules` table; [ModuleItemDaoImpl] is its generated implementation.
 */
@Dao
interface ModuleItemDao {
    /**
     * moduleCode is the primary key, so inserting a known module replaces its row and version.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(vararg moduleItems: ModuleItem)

    /**
     * Matches the row by primary key, moduleCode.
     */
    @Delete
    fun deleteItem(moduleItem: ModuleItem)

    @Query("SELECT * FROM modules")
    fun getAll(): List<ModuleItem>

    /**
     * Null when no module has that code.
     */
    @Query("SELECT * FROM modules where moduleCode = :moduleCode")
    fun getByCode(moduleCode: String): ModuleItem?
}
