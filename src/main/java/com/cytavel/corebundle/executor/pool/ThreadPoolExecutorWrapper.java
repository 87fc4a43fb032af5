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
     * Unbounded, one per wrapper, so CPU and IO pools each queue into their own queue. A
     * pool adds threads beyond core only when an offer to it fails.
     */
    private final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();
    private ThreadPoolExecutor executor;

    protected ThreadPoolExecutorWrapper(int corePoolSize, int maximumPoolSize, int keepAliveTime, TimeUnit unit) {
        executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }

    protected ThreadPoolExecutorWrapper(int corePoolSize, int maximumPoolSize, int keepAliveTime, TimeUnit unit, ThreadFactory factory) {
        executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, factory);
    }

    @Override
    public void submit(ICommand ICommand) {
        // execute runs the task unwrapped, so an exception thrown by the task reaches the
        // worker thread's uncaught exception handler.
        executor.execute(ICommand);
    }

    @Override
    public void remove(ICommand ICommand) {
        executor.remove(ICommand);
    }

    @Override
    public void submit(Runnable runnable) {
        executor.execute(runnable);
    }

    @Override
    public void remove(Runnable runnable) {
        executor.remove(runnable);
    }
}
