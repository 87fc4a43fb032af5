/*
 * Two clears; SysDbAccessorImpl empties ConfigCacheTable and RouteCacheTable.
 */
package com.cytavel.dbbundle.accessor.inter;

public interface SysDBAccessor {
    void clearConfigs();

    void clearTrips();
}
