/*
 * Thread factory for the IO pool that names threads Sample-io-thread-1, -2 and so on from an
 * atomic counter, so concurrent calls never share a number. Each thread joins the security
 * manager's thread group when one is installed, or else the creating thread's group. A stack size
 * of 0 leaves the size to the platform.
 */
package com.cytavel.corebundle.executor.factory;

import com.cheyaoshi.cknetworking.logger.Logger;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class IoThreadFactory implements ThreadFactory {
  private final AtomicInteger threadNumber = new AtomicInteger(1);
  private final ThreadGroup group;
  private final String namePrefix;

  public IoThreadFactory() {
    SecurityManager s = System.getSecurityManager();
    group = (s != null)? s.getThreadGroup():
        Thread.currentThread().getThreadGroup();
    namePrefix = "Sample-io-thread-";
  }

  public Thread newThread(Runnable r) {
    Thread t = new Thread(group, r,
        namePrefix + threadNumber.getAndIncrement(),
        0);
    // A new thread inherits daemon status and priority from its creator, so both are reset to make
    // pool threads non-daemon at normal priority.
    if (t.isDaemon())
      t.setDaemon(false);
    if (t.getPriority() != Thread.NORM_PRIORITY)
      t.setPriority(Thread.NORM_PRIORITY);
    Logger.d("Sample ThreadPool","create IO thread ,id-"+t.getId()+"name-"+t.getName());
    return t;
  }
}
