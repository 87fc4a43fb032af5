package com.cytavel.corebundle.executor.pool;

import com.cytavel.corebundle.executor.Executor;
import com.cytavel.corebundle.net.command.inter.ICommand;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolExecutorWrapper implements Executor {
    /**
     * Static and unbounded. Every wrapper, CPU and IO alike, queues into this one queue, and a
     * pool adds threads beyond core only when an offer to it fails.
     */
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();
    private ThreadPoolExecutor executor;

    protected ThreadPoolExecutorWrapper(int corePoolSize, int maximumPoolSize, int keepAliveTime, TimeUnit unit) {
        executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }

    protected ThreadPoolExecutorWrapper(int corePoolSize, int maximumPoolSize, int keepAliveTime, TimeUnit unit, ThreadFactory factory) {
        executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, factory);
    }

    @Override
    public void submit(ICommand ICommand) {
        // submit wraps the task in a Future that is dropped here. An exception thrown by the task
        // is therefore neither rethrown nor reported.
        executor.submit(ICommand);
    }

    @Override
    public void remove(ICommand ICommand) {
        executor.remove(ICommand);
    }

    @Override
    public void submit(Runnable runnable) {
        executor.submit(runnable);
    }

    @Override
    public void remove(Runnable runnable) {
        executor.remove(runnable);
    }
}
