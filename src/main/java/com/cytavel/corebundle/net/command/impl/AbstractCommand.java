/*
 * Base for commands that run themselves on an Executor and report through a MainThread poster.
 * execute submits the command itself. cancel sets the volatile canceled flag, visible across
 * threads, and removes the command from the executor; with the pool wrapper, that drops it only
 * while it is still queued. The stored context is the application context, so a command does not
 * keep an Activity alive.
 */
package com.cytavel.corebundle.net.command.impl;

import android.content.Context;

import com.cytavel.corebundle.executor.Executor;
import com.cytavel.corebundle.executor.MainThread;
import com.cytavel.corebundle.net.command.inter.ICommand;

public abstract class AbstractCommand implements ICommand {

  protected Context context;
  protected MainThread mainThread;
  protected Executor executor;
  /**
   * 有任务被取消了
   */
  protected volatile boolean canceled;

  public AbstractCommand(Context context, MainThread mainThread, Executor executor) {
    this.context = context.getApplicationContext();
    this.mainThread = mainThread;
    this.executor = executor;
  }

  protected String getString(int resId) {
    return context.getString(resId);
  }

  protected boolean isCanceled() {
    return canceled;
  }

  @Override
  public void execute() {
    executor.submit(this);
  }

  protected void submitTask(Runnable runnable) {
    executor.submit(runnable);
  }

  protected void removeTask(Runnable runnable) {
    executor.remove(runnable);
  }

  protected void post(Runnable runnable) {
    mainThread.post(runnable);
  }

  @Override
  public void cancel() {
    canceled = true;
    executor.remove(this);
  }

}
