/*
 * Keeps one process-wide registry that builds each database accessor once, eagerly, and hands out
 * the same objects on every call. The address accessor reads the current user id through this
 * registry's user accessor, so user scoping for addresses depends on the shared instance.
 */
package com.cytavel.dbbundle.accessor;

import com.cytavel.dbbundle.accessor.impl.AddressDbAccessorImpl;
import com.cytavel.dbbundle.accessor.impl.BusSearchHisDbAccessorImpl;
import com.cytavel.dbbundle.accessor.impl.CacheDbAccessorImpl;
import com.cytavel.dbbundle.accessor.impl.SysDbAccessorImpl;
import com.cytavel.dbbundle.accessor.impl.UserDbAccessorImpl;
import com.cytavel.dbbundle.accessor.inter.AddressDBAccessor;
import com.cytavel.dbbundle.accessor.inter.BusSearchHisDBAccessor;
import com.cytavel.dbbundle.accessor.inter.CacheDBAccessor;
import com.cytavel.dbbundle.accessor.inter.SysDBAccessor;
import com.cytavel.dbbundle.accessor.inter.UserDBAccessor;

public class DbAccessorManager {
    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static final DbAccessorManager instance = new DbAccessorManager();

    public static DbAccessorManager getInstance() {
        return instance;
    }

    private UserDBAccessor userAccessor;
    private SysDBAccessor sysAccessor;
    private CacheDBAccessor cacheAccessor;
    private AddressDBAccessor addressAccessor;
    private BusSearchHisDBAccessor busSearchHisAccessor;
    /**
     * The private constructor keeps the class a singleton. Each accessor is built here and never
     * replaced, because no setters exist.
     */
    private DbAccessorManager() {
        userAccessor = new UserDbAccessorImpl();
        sysAccessor = new SysDbAccessorImpl();
        cacheAccessor = new CacheDbAccessorImpl();
        addressAccessor = new AddressDbAccessorImpl();
        busSearchHisAccessor = new BusSearchHisDbAccessorImpl();
    }

    public UserDBAccessor getUserAccessor() {
        return userAccessor;
    }

    /**
     * Alias that returns the same object as getUserAccessor.
     */
    public UserDBAccessor getUserDBAccessor() {
        return getUserAccessor();
    }

    public SysDBAccessor getSysAccessor() {
        return sysAccessor;
    }

    public CacheDBAccessor getCacheAccessor() {
        return cacheAccessor;
    }

    public AddressDBAccessor getAddressAccessor() {
        return addressAccessor;
    }

    public BusSearchHisDBAccessor getBusSearchHisAccessor() {
        return busSearchHisAccessor;
    }
}
