package com.cytavel.corebundle.net.command.impl;

import android.content.Context;

import com.cytavel.corebundle.executor.pool.CpuThreadPool;
import com.cytavel.corebundle.executor.pool.MainThreadImpl;

public abstract class AbstractCpuCommand extends AbstractCommand {

    public AbstractCpuCommand(Context context) {
        // Each command builds a new CpuThreadPool with its own queue.
        super(context, new MainThreadImpl(), new CpuThreadPool());
    }

}
