package com.cytavel.corebundle.executor;

/**
 * Posts work to the UI thread.
 */
public interface MainThread {
    void post(Runnable runnable);

    void postDelayed(Runnable runnable, long delayMillis);
}
