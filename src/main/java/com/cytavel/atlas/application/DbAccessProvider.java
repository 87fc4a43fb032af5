/*
 * Thin access point to the database accessors held by the DbAccessorManager singleton, plus a
 * lazily built main-thread executor.
 */
package com.cytavel.atlas.application;

import android.text.TextUtils;

import com.cytavel.corebundle.executor.MainThread;
import com.cytavel.corebundle.executor.pool.MainThreadImpl;
import com.cytavel.dbbundle.accessor.DbAccessorManager;
import com.cytavel.dbbundle.accessor.inter.CacheDBAccessor;
import com.cytavel.dbbundle.accessor.inter.SysDBAccessor;
import com.cytavel.dbbundle.accessor.inter.UserDBAccessor;

public class DbAccessProvider {

    public boolean isLoggedIn() {
        // Logged in means the user accessor holds a non-empty token; a null token and "" both
        // count as logged out.
        return !TextUtils.isEmpty(DbAccessorManager.getInstance().getUserAccessor().getToken());
    }

    public SysDBAccessor getSysDBAccessor() {
        return DbAccessorManager.getInstance().getSysAccessor();
    }

    public UserDBAccessor getUserDBAccessor() {
        return DbAccessorManager.getInstance().getUserAccessor();
    }

    public CacheDBAccessor getCacheDBAccessor() {
        return DbAccessorManager.getInstance().getCacheAccessor();
    }

    private MainThread mainThread;

    public MainThread getMainThread() {
        // Created on the first call, and the same instance is returned afterwards.
        if (mainThread == null) {
            mainThread = new MainThreadImpl();
        }
        return mainThread;
    }
}
