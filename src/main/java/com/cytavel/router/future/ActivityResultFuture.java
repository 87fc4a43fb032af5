package com.cytavel.router.future;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.sankuai.waimai.router.activity.StartActivityAction;
import com.sankuai.waimai.router.core.OnCompleteListener;
import com.sankuai.waimai.router.core.UriRequest;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 *  用来封装同步调用，能够在代码中使用
 */
public class ActivityResultFuture implements StartActivityAction, OnCompleteListener, Future {
    /**
     * Set by startActivity, onSuccess or onError, which also wake the waiting threads. result keeps
     * whichever value was written last.
     */
    private boolean done = false;
    private boolean result;

    @Override
    public Object get() throws ExecutionException, InterruptedException {
        return await();
    }

    /**
     * Throws TimeoutException when nothing has been recorded within the timeout.
     */
    @Override
    public synchronized Object get(long timeout, TimeUnit unit) throws ExecutionException, InterruptedException, TimeoutException {
        Boolean opened = awaitWithTimeout(timeout, unit);
        if (!isDone()) {
            throw new TimeoutException();
        }
        return opened;
    }

    @Override
    public boolean isDone() {
        return done;
    }

    public Boolean await() throws InterruptedException {
        return waitForResult(null);
    }

    /**
     * Returns at once when done. A null timeout waits with no time limit through wait(0) and then
     * checks again; a positive timeout waits up to that many milliseconds once, and a timed wait
     * returns the recorded result, false if nothing has been recorded yet.
     */
    private synchronized Boolean waitForResult(Long timeoutMillis)
            throws InterruptedException {
        if (isDone()) {
            return result;
        }

        if (timeoutMillis == null) {
            wait(0);
        } else if (timeoutMillis > 0) {
            wait(timeoutMillis);
        }

        return timeoutMillis == null ? waitForResult(null) : result;
    }

    public Boolean awaitWithTimeout(
            long timeout,
            TimeUnit timeUnit) throws InterruptedException {
        // The timeout is converted to milliseconds, so 2 seconds becomes 2000.
        return waitForResult(TimeUnit.MILLISECONDS.convert(timeout, timeUnit));
    }

    /**
     * Only records whether the intent resolves to an activity through the PackageManager. It
     * returns false, so the router's launcher starts the activity and reports the outcome.
     */
    @Override
    public synchronized boolean startActivity(UriRequest request, Intent intent) throws ActivityNotFoundException, SecurityException {
        done = true;
        result = intent.resolveActivity(request.getContext().getPackageManager()) != null;
        notifyAll();
        return false;
    }

    @Override
    public synchronized void onSuccess(UriRequest request) {
        this.done = true;
        result = true;
        notifyAll();
    }

    @Override
    public synchronized void onError(UriRequest request, int resultCode) {
        this.done = true;
        result = false;
        notifyAll();
    }

    /**
     * Cancellation is not supported: cancel always returns false, and isCancelled is always false.
     */
    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }
}
