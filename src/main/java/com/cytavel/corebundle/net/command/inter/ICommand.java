package com.cytavel.corebundle.net.command.inter;

/**
 * A unit of work: execute hands it to its executor, which calls run; cancel stops it.
 */
public interface ICommand extends Runnable {
    void execute();

    void cancel();
}
