/*
 * Runs tasks on the Android main thread through a Handler bound to the main Looper, so it can be
 * constructed and posted to from any thread; delays are in milliseconds.
 */
package com.cytavel.corebundle.executor.pool;

import android.os.Handler;
import android.os.Looper;

import com.cytavel.corebundle.executor.MainThread;

public class MainThreadImpl implements MainThread {

    private Handler handler;

    public MainThreadImpl() {
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    @Override
    public void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable,delayMillis);
    }
}
