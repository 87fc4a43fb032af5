/*
 * Empties cache tables, one table per method, and overwrites the value of a timed cache row found
 * by its time key. The deletes run synchronously on the caller's thread through DBFlow's Delete
 * helpers.
 */
package com.cytavel.dbbundle.accessor.impl;

import com.cytavel.dbbundle.accessor.inter.CacheDBAccessor;
import com.cytavel.dbbundle.table.cache.TimedCacheTable;
import com.cytavel.dbbundle.table.route.RouteCacheTable;
import com.cytavel.dbbundle.table.config.ConfigCacheTable;
import com.cytavel.dbbundle.table.common.AppCacheTable;
import com.cytavel.dbbundle.table.common.LocationCacheTable;
import com.cytavel.dbbundle.table.common.MiscCacheTable;
import com.cytavel.dbbundle.table.common.SearchCacheTable;
import com.cytavel.dbbundle.table.common.SysCacheTable;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;

public class CacheDbAccessorImpl implements CacheDBAccessor {
    @Override
    public void clearSysCache() {
        // Delete.tables takes varargs, so with one class it clears that table just as Delete.table
        // does.
        Delete.tables(SysCacheTable.class);
    }

    @Override
    public void clearAppCache() {
        Delete.tables(AppCacheTable.class);
    }

    @Override
    public void clearRouteCache() {
        Delete.tables(RouteCacheTable.class);
    }

    @Override
    public void clearLocationCache() {
        Delete.table(LocationCacheTable.class);
    }

    @Override
    public void clearConfigCache() {
        Delete.table(ConfigCacheTable.class);
    }

    @Override
    public void clearSearchCache() {
        Delete.table(SearchCacheTable.class);
    }

    @Override
    public void clearMiscCache() {
        Delete.table(MiscCacheTable.class);
    }

    @Override
    public void clearTimedCache() {
        Delete.table(TimedCacheTable.class);
    }

    @Override
    public void updateCacheValue(long time, String value) {
        try {
            TimedCacheTable timedCacheTable = new Select()
                    .from(TimedCacheTable.class)
                    .where(new LongProperty(TimedCacheTable.class, "time").eq(time))
                    .querySingle();

            if (timedCacheTable != null) {
                timedCacheTable.setValue(value);
                // Writes back only the single row returned by querySingle, even if other rows
                // share the same time.
                timedCacheTable.update();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
