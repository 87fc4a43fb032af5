/*
 * Pool for CPU-bound commands, sized from the processor count: with 4 processors the core is 8
 * threads and the maximum 16, and threads above the core end after 120 idle seconds.
 */
package com.cytavel.corebundle.executor.pool;

import java.util.concurrent.TimeUnit;

public class CpuThreadPool extends ThreadPoolExecutorWrapper {
    private static final int KEEP_ALIVE_SECONDS = 120;
    /**
     *  corePoolSize设置为cpu核心数的两倍
     */
    private static final int CORE_POOL_SIZE = Runtime.getRuntime().availableProcessors()*2;
    private static final int MAX_POOL_SIZE = CORE_POOL_SIZE*2;
    private static final TimeUnit TIME_UNIT = TimeUnit.SECONDS;

    public CpuThreadPool() {
        super(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_SECONDS, TIME_UNIT);
    }

}
