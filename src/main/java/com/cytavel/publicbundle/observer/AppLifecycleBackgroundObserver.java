/*
 * Lifecycle observer whose ON_START and ON_STOP handlers each write an info line; it reports
 * foreground and background only when attached to a lifecycle that spans the whole app, since any
 * other owner's start and stop would be logged the same way.
 */
package com.cytavel.publicbundle.observer;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.cytavel.publicbundle.logger.EasyBikeLog;

/**
 * Logs each switch of the whole app between foreground and background.
 */
public class AppLifecycleBackgroundObserver implements LifecycleObserver {

    private static final String TAG = "AppLifecycle";

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onEnterForeground() {
        EasyBikeLog.info(TAG, "app enters the foreground");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onEnterBackground() {
        EasyBikeLog.info(TAG, "app enters the background");
    }
}
