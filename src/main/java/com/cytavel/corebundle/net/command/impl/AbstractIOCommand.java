/*
 * Base for commands run on the pool returned by IoThreadPool.getInstance, each posting to the main
 * thread through its own MainThreadImpl.
 */
package com.cytavel.corebundle.net.command.impl;

import android.content.Context;

import com.cytavel.corebundle.executor.pool.IoThreadPool;
import com.cytavel.corebundle.executor.pool.MainThreadImpl;

public abstract class AbstractIOCommand extends AbstractCommand {

    public AbstractIOCommand(Context context) {
        super(context, new MainThreadImpl(), IoThreadPool.getInstance());
    }

}
