package com.cytavel.corebundle.executor;

import com.cytavel.corebundle.net.command.inter.ICommand;

/**
 * Runs commands and plain tasks off the calling thread; remove drops one not yet started.
 */
public interface Executor {
    void submit(ICommand command);

    void remove(ICommand command);

    void submit(Runnable runnable);

    void remove(Runnable runnable);
}
