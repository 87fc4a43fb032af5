package com.cytavel.atlas.application.task;

import android.app.Application;

import com.cytavel.startup.task.Task;
import com.sankuai.waimai.router.generated.ServiceLoaderInit;

import java.util.Collections;
import java.util.List;

/**
 * Registers the services and route tables of the parts in the build with the router: each
 * generated registry (com.sankuai.waimai.router.generated.registry) puts its part's services and
 * its route tables (UriAnnotationInit_*) into the router's service loader.
 */
public class HLRouterTask extends Task {

    private final Application application;

    public HLRouterTask(Application application) {
        this.application = application;
    }

    @Override
    public boolean needWait() {
        return true;
    }

    @Override
    public List<Class<? extends Task>> dependsOn() {
        return Collections.singletonList(UriRouterTask.class);
    }

    @Override
    public void run() {
        // ServiceLoaderInit calls the register() of each registry in the build.
        ServiceLoaderInit.init();
    }
}
