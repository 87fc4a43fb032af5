package com.cytavel.atlas.application.task;

import com.cytavel.gateway.ApiGateway;
import com.cytavel.gateway.enviroment.BizTypeEnum;
import com.cytavel.router.HelloRouter;
import com.cytavel.startup.task.Task;
import com.cytavel.sparrow_gateway.bases.BaseSparrowService;
import com.hello.pet.R;
import com.rentatix.sinan.engine.SNConfig;
import com.rentatix.sinan.engine.SNTemplateManager;
import com.rentatix.sinan.service.CompassService;

import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;

/**
 * Sets the Sinan survey templates up (checked on the platform gateway, fetched from the template
 * server that the app's settings name, their links opened through the router) and makes the
 * Compass service callable from web pages.
 */
public class SNInitTask extends Task {

    private final boolean isRelease;
    private final String envTag;

    public SNInitTask(boolean isRelease, String envTag) {
        this.isRelease = isRelease;
        this.envTag = envTag;
    }

    @Override
    public List<Class<? extends Task>> dependsOn() {
        return Collections.singletonList(NetTask.class);
    }

    @Override
    public void run() {
        SNTemplateManager.init(new SNConfig(
                ApiGateway.getInstance().getRetrofit(BizTypeEnum.PLATFORM.getBizType()),
                new OkHttpClient(),
                mContext.getString(R.string.sinan_template_base_url),
                (context, link) -> HelloRouter.openPath(context, link)));
        BaseSparrowService.Companion.register(new CompassService());
    }
}
