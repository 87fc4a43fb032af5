package com.cytavel.atlas.application.task;

import android.app.Application;

import com.cytavel.router.register.RegisterConfig;
import com.cytavel.router.register.RouterHost;
import com.cytavel.router.register.RouterRegistrar;
import com.cytavel.router.scheme.RouterSchemeConfig;
import com.cytavel.startup.task.Task;

/**
 * Sets the page router up: the app's own links are its default scheme with the app's package as
 * host, so a path such as /pet/publish opens as mainapp://&lt;package&gt;/pet/publish.
 */
public class UriRouterTask extends Task {

    private final boolean isRelease;
    private final String envTag;

    public UriRouterTask(boolean isRelease, String envTag) {
        this.isRelease = isRelease;
        this.envTag = envTag;
    }

    @Override
    public boolean needWait() {
        return true;
    }

    @Override
    public void run() {
        RegisterConfig config = new RegisterConfig();
        config.setHost(new RouterHost(RouterSchemeConfig.getDefaultScheme(), mContext.getPackageName()));
        RouterRegistrar.INSTANCE.setupRouter((Application) mContext, config);
    }
}
