package com.cytavel.dbbundle.accessor.impl;

import com.cytavel.dbbundle.accessor.inter.SysDBAccessor;
import com.cytavel.dbbundle.table.config.ConfigCacheTable;
import com.cytavel.dbbundle.table.route.RouteCacheTable;
import com.raizlabs.android.dbflow.sql.language.Delete;

/**
 * Each clear deletes every row of its table on the calling thread.
 */
public class SysDbAccessorImpl implements SysDBAccessor {
    @Override
    public void clearConfigs() {
        Delete.table(ConfigCacheTable.class);
    }

    @Override
    public void clearTrips() {
        Delete.table(RouteCacheTable.class);
    }
}
