package com.cytavel.dbbundle.accessor.inter;

public interface CacheDBAccessor {
    void clearSysCache();

    void clearAppCache();

    void clearRouteCache();

    void clearLocationCache();

    void clearConfigCache();

    void clearSearchCache();

    void clearMiscCache();

    void clearTimedCache();

    /**
     * Sets the value of the timed cache entry stored at that time, if there is one.
     */
    void updateCacheValue(long time, String value);
}
