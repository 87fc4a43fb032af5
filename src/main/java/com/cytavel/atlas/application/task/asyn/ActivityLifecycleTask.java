/*
 * Startup task that runs on the main thread and hooks app-wide foreground and background tracking.
 * It attaches three observers to the ProcessLifecycleOwner lifecycle: the shared background
 * observer, PetAppLifecycleBackgroundObserver, and an inline observer that re-posts TCP channel
 * registration on ON_START. It also registers activity callbacks and then initializes the portal
 * trace filter. needWait reports true.
 */
package com.cytavel.atlas.application.task.asyn;

import android.app.Application;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.cheyaoshi.cknetworking.socketmanager.CKNetworking;
import com.cheyaoshi.cknetworking.tcp.channel.SocketChannelManager;
import com.cytavel.atlas.utils.PortalTraceFilter;
import com.cytavel.publicbundle.logger.EasyBikeLog;
import com.cytavel.publicbundle.observer.AppActivityLifecycleCallbacks;
import com.cytavel.publicbundle.observer.AppLifecycleBackgroundObserver;
import com.cytavel.startup.task.Task;

public class ActivityLifecycleTask extends Task {

    private PortalTraceFilter mPortalTraceFilter;

    public ActivityLifecycleTask() {
        // The filter is built when the task object is created, from mContext as it stands at that
        // moment, not at run time.
        mPortalTraceFilter = new PortalTraceFilter(mContext);
    }

    @Override
    public boolean needWait() {
        return true;
    }

    @Override
    public void run() {
        // 注册进入前后台回调
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleBackgroundObserver());
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new PetAppLifecycleBackgroundObserver());

        ((Application) mContext).registerActivityLifecycleCallbacks(new AppActivityLifecycleCallbacks());
        // 回到前台时，若TCP长链接已打开，则重新提交一次注册信息
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            void onEnterForeground() {
                CKNetworking instance = CKNetworking.getInstance();
                // Both null checks return early, so nothing happens if networking is not set up
                // yet.
                if (instance == null) return;
                SocketChannelManager socketChannelManager = instance.getSocketChannelManager();
                if (socketChannelManager == null) return;
                // Registration is only re-posted on a channel that is already open; this observer
                // never opens one.
                if (socketChannelManager.isOpen()) {
                    EasyBikeLog.debug("NetClient", "app 切到前台触发一次TCP注册");
                    socketChannelManager.getChannelRegister().postRegister(1000);
                }
            }
        });
        if (mPortalTraceFilter != null) {
            mPortalTraceFilter.init();
        }
    }

    @Override
    public boolean runOnMainThread() {
        // LifecycleRegistry.addObserver must be called on the main thread, which is why run is
        // pinned there.
        return true;
    }
}
