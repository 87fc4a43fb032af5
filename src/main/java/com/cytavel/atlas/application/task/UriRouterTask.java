package com.cytavel.atlas.application.task;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.cytavel.atlas.business.scheme.versioncontrol.SchemeVersionControlActivity;
import com.cytavel.router.HelloRequest;
import com.cytavel.router.listener.OnCompleteListener;

import com.cytavel.router.register.RegisterConfig;
import com.cytavel.router.register.RouterHost;
import com.cytavel.router.register.RouterRegistrar;
import com.cytavel.router.scheme.RouterSchemeConfig;
import com.cytavel.startup.task.Task;
import com.sankuai.waimai.router.core.UriResult;

/**
 * Sets the page router up: the app's own links are its default scheme with the app's package as
 * host, so a path such as /pet/publish opens as mainapp://&lt;package&gt;/pet/publish. A link that no
 * page of this version answers opens the version screen, which asks for a newer version.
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
        config.setListener(new OnCompleteListener() {
            @Override
            public void onSuccess(HelloRequest request) {
            }

            @Override
            public void onError(HelloRequest request, int resultCode) {
                if (resultCode == UriResult.CODE_NOT_FOUND) {
                    Context context = request.getContext();
                    Intent intent = new Intent(context, SchemeVersionControlActivity.class);
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                }
            }
        });
        RouterRegistrar.INSTANCE.setupRouter((Application) mContext, config);
    }
}
