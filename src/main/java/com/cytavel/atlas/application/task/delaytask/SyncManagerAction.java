/*
 * Starts the sync service during the configuration update only when the A/B test lookup returns
 * one particular version ID; any other version, or an exception from the lookup, leaves the
 * service untouched. Setup, initialization and login-server observation run in that order on the
 * application context. A process-lifecycle observer then maps app create, foreground, background
 * and destroy onto the service, sharing one connection listener between add and remove.
 */
package com.cytavel.atlas.application.task.delaytask;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.cytavel.abtest.core.AbTestSdk;
import com.cytavel.actionqueue.IActionPriority;
import com.cytavel.actionqueue.inter.IActionUpdateConfiguration;
import com.cytavel.publicbundle.logger.EasyBikeLog;
import com.cytavel.sync.service.SyncConnectListener;
import com.cytavel.sync.service.SyncService;

public class SyncManagerAction implements IActionUpdateConfiguration, IActionPriority {
    /**
     * Kept as a field so the listener added on ON_CREATE is the same instance removed on
     * ON_DESTROY.
     */
    SyncConnectListener syncConnectListener = new SyncConnectListener();


    @Override
    public void asyncUpdateConfiguration(Context context) {
        try {
            // 获取Abtest版本
            if ("202111091632579012".equals(AbTestSdk.getInstance().getAbTestResult(context, "202111091632572558", "202111091632578338").getVersionID())) {
                EasyBikeLog.debug("SyncManager", "数据同步服务可用");
                // The application context is cast because initSyncManager and the sync service
                // calls below take an Application.
                Application application = (Application) context.getApplicationContext();
                initSyncManager(application);
            }else {
                EasyBikeLog.debug("SyncManager", "数据同步服务不可用");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    private void initSyncManager(Application application) {
        EasyBikeLog.debug("SyncManager", "SyncManagerTask run start");
        // 初始化SyncService
        SyncService.getInstance().setup(application);
        SyncService.getInstance().initialize(application);
        // 观察登录返回的服务器地址
        SyncService.getInstance().observeLoginServer(application);
        // 监听App前后台变化
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
            void onCreate() {
                EasyBikeLog.debug("SyncManager", "LifeEvent:ON_CREATE");
                // 添加长连接监听
                SyncService.getInstance().addConnectionListener(syncConnectListener);
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            void onStart() {
                EasyBikeLog.debug("SyncManager", "LifeEvent:ON_START");
                // 切前台
                SyncService.getInstance().appToForeground();
            }
            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            void onStop() {
                EasyBikeLog.debug("SyncManager", "LifeEvent:ON_STOP");
                // 切后台
                SyncService.getInstance().appToBackground();
            }
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            void onDestroy() {
                EasyBikeLog.debug("SyncManager", "LifeEvent:ON_DESTORY");
                // 移除长连接监听
                SyncService.getInstance().removeConnectionListener(syncConnectListener);
            }
        });
        EasyBikeLog.debug("SyncManager", "SyncManagerTask run end");

    }
    /**
     * 任务优先级
     */
    @Override
    public int priority() {
        return 2;
    }
}
