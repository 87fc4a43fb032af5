/*
 * Process lifecycle observer registered by ActivityLifecycleTask. On ON_START and ON_STOP it
 * mirrors the foreground or background state into AppState and starts or stops the
 * YoungModeManager timer. On ON_RESUME and ON_PAUSE it tracks an exposure event. Resume also asks
 * the live feed home to refresh and records a calendar track, while pause saves the background
 * time into RefreshConfig.
 */
package com.cytavel.atlas.application.task.asyn;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.hello.pet.livefeed.IPetHomeEnterFrontRefresh;
import com.hello.pet.livefeed.PetLiveFeedHub;
import com.hello.pet.livefeed.fragment.refresh.RefreshConfig;
import com.hello.pet.support.config.AppConfig;
import com.hello.pet.support.manager.youngMode.YoungModeManager;
import com.hello.pet.support.ubt.PetCommonUbt;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.ApmErrorEvent;
import com.cytavel.publicbundle.observer.model.AppState;

public class PetAppLifecycleBackgroundObserver implements LifecycleObserver {

    private static final String TAG = "PetAppLifecycleBackgroundObserver";

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onEnterForeground() {
        AppState.getInstance().setBackGround(false);
        // Because start and stop are paired with ON_START and ON_STOP, the timer runs only while
        // the app is visible.
        YoungModeManager.Companion.getInstance().startTimer();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onEnterBackground() {
        AppState.getInstance().setBackGround(true);
        YoungModeManager.Companion.getInstance().stopTimer();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onResume() {
        ApmErrorEvent event = new ApmErrorEvent("triggerExpose_App_toforeground",
            "platform");
        // Exceptions are caught so that analytics or feed errors do not propagate into lifecycle
        // dispatch.
        try {
            UbtTracker.getInstance().track(event);
            // When appContext is null, the refresh and the calendar track are skipped, but the
            // event above has already been tracked.
            if (AppConfig.appContext != null) {
                IPetHomeEnterFrontRefresh homeEnterFrontRefresh = PetLiveFeedHub.INSTANCE.getHomeEnterFrontRefresh();
                // getHomeEnterFrontRefresh can return null, for example when no home refresher is
                // set, and then no refresh is requested.
                if (homeEnterFrontRefresh != null) {
                    homeEnterFrontRefresh.needRefresh();
                }
                PetCommonUbt.INSTANCE.openCalendarOtherTrack(AppConfig.appContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void onPause() {
        ApmErrorEvent event = new ApmErrorEvent("triggerExpose_App_tobackground",
            "platform");
        try {
            UbtTracker.getInstance().track(event);
            // This runs after track, so if track throws, the background time is not saved.
            RefreshConfig.Companion.saveEnterBackgroundTime();
        } catch (Exception e) {

        }
    }
}
