/*
 * Shared pool for IO-bound commands built with IoThreadFactory: with 4 processors the core is 10
 * threads and the maximum 42, and threads above the core end after 120 idle seconds.
 */
package com.cytavel.corebundle.executor.pool;

import com.cytavel.corebundle.executor.factory.IoThreadFactory;

import java.util.concurrent.TimeUnit;

public class IoThreadPool extends ThreadPoolExecutorWrapper {
    private static final int KEEP_ALIVE_SECONDS = 120;
    /**
     * corePoolSize设置为cpu核心数的两倍+2
     */
    private static final int CORE_POOL_SIZE = (Runtime.getRuntime().availableProcessors() * 2) + 2;
    private static final int MAX_POOL_SIZE = CORE_POOL_SIZE * 4 + 2;
    private static final TimeUnit TIME_UNIT = TimeUnit.SECONDS;

    private static volatile IoThreadPool instance;

    public static IoThreadPool getInstance(){
        // Double-checked locking: the volatile field lets the unlocked first check see a fully
        // built pool, and the locked second check keeps two racing callers from each creating one.
        if(instance == null){
            synchronized (IoThreadPool.class){
                if(instance == null){
                    instance = new IoThreadPool();
                }
            }
        }
        return instance;

    }

    public IoThreadPool() {
        super(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_SECONDS, TIME_UNIT, new IoThreadFactory());
    }


}
