package com.cytavel.atlas.application.task;

import com.cytavel.allpay.init.AllPayConfig;
import com.cytavel.allpay.init.AllPayConfigHolder;
import com.cytavel.allpay.init.IAllPayAuthInfo;
import com.cytavel.dbbundle.accessor.DbAccessorManager;
import com.cytavel.gateway.ApiGateway;
import com.cytavel.gateway.enviroment.BizTypeEnum;
import com.cytavel.platform.accountinfo.net.ApiServiceHolder;
import com.cytavel.router.HelloRouter;
import com.cytavel.startup.task.Task;

import java.util.Arrays;
import java.util.List;

/**
 * Sets the payment part (allpay) up: its requests go to the platform gateway, signed with the
 * signed-in user's token and ticket, and the pages it links to open through the app's router; the
 * platform's account and wallet caches ask the same gateway.
 */
public class HelloAllPayTask extends Task {

    private final boolean isRelease;
    private final String envTag;

    public HelloAllPayTask(boolean isRelease, String envTag) {
        this.isRelease = isRelease;
        this.envTag = envTag;
    }

    @Override
    public List<Class<? extends Task>> dependsOn() {
        // The gateway's environment and the user's token are ready after these.
        return Arrays.asList(NetTask.class, DatabaseTask.class);
    }

    @Override
    public void run() {
        AllPayConfig config = new AllPayConfig();
        config.setRetrofit(ApiGateway.getInstance().getRetrofit(BizTypeEnum.PLATFORM.getBizType()));
        config.setAuthInfo(new IAllPayAuthInfo() {
            @Override
            public String getToken() {
                return DbAccessorManager.getInstance().getUserAccessor().getToken();
            }

            @Override
            public String getTicket() {
                return DbAccessorManager.getInstance().getUserAccessor().getTicket();
            }
        });
        config.setRouteCallback((context, url) -> HelloRouter.openPath(context, url));
        AllPayConfigHolder.INSTANCE.setConfig(config);
        ApiServiceHolder.INSTANCE.setRetrofit(ApiGateway.getInstance().getRetrofit(BizTypeEnum.PLATFORM.getBizType()));
    }
}
