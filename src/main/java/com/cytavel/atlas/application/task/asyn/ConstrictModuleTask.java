package com.cytavel.atlas.application.task.asyn;

import android.app.Application;
import android.os.Bundle;

import com.cytavel.atlas.application.task.AbTestTask;
import com.cytavel.atlas.application.task.HLRouterTask;
import com.cytavel.routerprotocol.ModuleInitializer;
import com.cytavel.user.service.actions.model.UserModuleInitConfig;
import com.cytavel.startup.task.Task;

import java.util.Arrays;
import java.util.List;

/**
 * Initialises the app's modules (the IModule services), each with the environment; the user module
 * also with its set-up (the login page offers the login-problems list and Alipay login).
 */
public class ConstrictModuleTask extends Task {

    private final String envTag;

    public ConstrictModuleTask(String envTag) {
        this.envTag = envTag;
    }

    @Override
    public boolean needWait() {
        return true;
    }

    @Override
    public List<Class<? extends Task>> dependsOn() {
        // The modules are the router's IModule services, and they read the config center as they
        // start.
        return Arrays.asList(HLRouterTask.class, AbTestTask.class);
    }

    @Override
    public void run() {
        Bundle bundle = new Bundle();
        bundle.putString("envTag", envTag);
        UserModuleInitConfig userModuleInitConfig = new UserModuleInitConfig();
        userModuleInitConfig.setUseLoginProblemView(true);
        userModuleInitConfig.setUseAliPayLogin(true);
        bundle.putSerializable("userModuleInitConfig", userModuleInitConfig);
        ModuleInitializer.initialize((Application) mContext, bundle);
    }
}
