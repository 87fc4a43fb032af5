package com.cytavel.atlas.application.task;

import com.cytavel.gateway.ApiGateway;
import com.cytavel.gateway.enviroment.BizTypeEnum;
import com.cytavel.h5offline.OfflineConfig;
import com.cytavel.h5offline.OfflineManager;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.ApmErrorEvent;
import com.cytavel.startup.task.Task;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Sets the H5 offline packages up for envTag: their list is asked of the platform gateway, their
 * events go to the analytics.
 */
public class H5OfflineTask extends Task {

    private final boolean isRelease;
    private final String envTag;

    public H5OfflineTask(boolean isRelease, String envTag) {
        this.isRelease = isRelease;
        this.envTag = envTag;
    }

    @Override
    public List<Class<? extends Task>> dependsOn() {
        return Collections.singletonList(NetTask.class);
    }

    @Override
    public void run() {
        OfflineManager.init(mContext, new OfflineConfig.Builder()
                .setAppId(mContext.getPackageName())
                .setEnv(env())
                .setConfigUrl(ApiGateway.getInstance().getBaseUrl(BizTypeEnum.PLATFORM.getBizType()))
                .setEventTracker((event, params) -> {
                    ApmErrorEvent ubtEvent = new ApmErrorEvent(event, "platform");
                    ubtEvent.putAll(params);
                    UbtTracker.getInstance().track(ubtEvent);
                })
                .build());
    }

    /**
     * The offline packages' environment of envTag; pro for a tag they don't know.
     */
    private OfflineConfig.Env env() {
        try {
            return OfflineConfig.Env.valueOf(envTag.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return OfflineConfig.Env.PRO;
        }
    }
}
