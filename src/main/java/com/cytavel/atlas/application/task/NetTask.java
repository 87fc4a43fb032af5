/*
 * Runs after DatabaseTask, and the start waits for it. Its run points the gateway at envTag,
 * records the auth gateway address, builds a networking config and initialises Networking with it.
 * Last, it registers the platform base URL with the A/B test URLs. AbTestTask, HelloAllPayTask,
 * H5OfflineTask and others depend on it for the gateway state it leaves behind.
 */
package com.cytavel.atlas.application.task;

import com.cytavel.abtest.core.net.AbTestUrls;
import com.cytavel.bundlelibrary.util.ClientIdUtil;
import com.cytavel.dbbundle.accessor.DbAccessorManager;
import com.cytavel.gateway.ApiGateway;
import com.cytavel.gateway.GatewayEnvironment;
import com.cytavel.gateway.enviroment.BizTypeEnum;
import com.cytavel.gateway.enviroment.BizUrlUtils;
import com.cytavel.networking.http.core.AuthInfoProvider;
import com.cytavel.networking.http.core.Networking;
import com.cytavel.networking.http.core.NetworkingConfig;
import com.cytavel.startup.task.Task;
import com.hello.pet.R;

import java.util.Collections;
import java.util.List;

/**
 * Sets the networking layer up: the gateway's environment, the auth gateway's address (the
 * auth_gateway_url setting), the signed-in user's token and id and the device's id on every
 * request, and the A/B test server of the environment.
 */
public class NetTask extends Task {

    private final boolean isRelease;
    private final String envTag;

    public NetTask(boolean isRelease, String envTag) {
        this.isRelease = isRelease;
        this.envTag = envTag;
    }

    @Override
    public boolean needWait() {
        return true;
    }

    @Override
    public List<Class<? extends Task>> dependsOn() {
        // The token and user id come from the database.
        return Collections.singletonList(DatabaseTask.class);
    }

    @Override
    public void run() {
        // The environment is set first, so the platform base URL read at the end of run belongs to
        // envTag.
        GatewayEnvironment.getInstance().setEnvironment(envTag);
        BizUrlUtils.BIZ_URLS.put(BizTypeEnum.AUTH.getBizType(), mContext.getString(R.string.auth_gateway_url));
        NetworkingConfig config = new NetworkingConfig();
        // Request logging is on only outside release builds.
        config.setLogging(!isRelease);
        // Each getter queries the user accessor at every call rather than once, so a sign-in or
        // sign-out after start-up takes effect without reinitialising.
        config.setAuthInfoProvider(new AuthInfoProvider() {
            @Override
            public String getToken() {
                // A user who is not signed in has a null token, which is sent as an empty string.
                return nonNull(DbAccessorManager.getInstance().getUserAccessor().getToken());
            }

            @Override
            public String getUserId() {
                return nonNull(DbAccessorManager.getInstance().getUserAccessor().getUserId());
            }

            @Override
            public String getDeviceId() {
                return ClientIdUtil.getClientId(mContext);
            }
        });
        // Networking is initialised only after the config is complete, since later setters might
        // not reach it.
        Networking.INSTANCE.init(mContext, config);
        AbTestUrls.getInstance().getUrls().put("", ApiGateway.getInstance().getBaseUrl(BizTypeEnum.PLATFORM.getBizType()));
    }

    /**
     * Maps null to "" and returns any other value unchanged.
     */
    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
