/*
 * Startup task that runs after NetTask and configures the app update library. run builds a
 * Retrofit through Networking, using a gateway URL that HelloAppUpdate derives from the env tag.
 * It then attaches an IAppInfo whose getters read location and source id when called, and finally
 * calls HelloAppUpdate.init. The release flag decides whether custom crypto is enabled.
 */
package com.cytavel.atlas.application.task.asyn;

import com.cytavel.atlas.application.task.NetTask;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.networking.http.core.Networking;
import com.cytavel.networking.http.core.NetworkingProvider;
import com.cytavel.startup.task.Task;
import com.cytavel.versionupdate.HelloAppUpdate;
import com.cytavel.versionupdate.init.config.AppUpdateConfig;
import com.cytavel.versionupdate.init.config.IAppInfo;

import java.util.Collections;
import java.util.List;

import retrofit2.Retrofit;

public class UpdateLibTask extends Task {
    private boolean mIsRelease;
    private final String mEnvTag;

    public UpdateLibTask(boolean isRelease, String envTag) {
        this.mIsRelease = isRelease;
        this.mEnvTag = envTag;
    }

    @Override
    public boolean needWait() {
        return true;
    }

    @Override
    public void run() {
        //是否升级
        AppUpdateConfig appUpdateConfig = new AppUpdateConfig();
        // The Retrofit is built once per run, before the app info is attached.
        appUpdateConfig.setRetrofit(getRetrofit(mIsRelease, mEnvTag));
        appUpdateConfig.setAppInfo(new IAppInfo() {

            @Override
            public String getCityGuid() {
                // Each location getter queries LocationManager at call time, so it reflects the
                // latest known location rather than the state when run executed.
                return LocationManager.getInstance().getCityCode();
            }

            @Override
            public String getCityCode() {
                return LocationManager.getInstance().getCityCode();
            }

            @Override
            public String getAdCode() {
                return LocationManager.getInstance().getAdCode();
            }

            @Override
            public String getSourceId() {
                // The source id is looked up with the task's mContext on each call.
                return com.cytavel.bundlelibrary.util.SourceIdUtil.getSourceId(mContext);
            }

            @Override
            public String getSystemCode() {
                // A fixed string is returned for every call.
                return "Mi2";
            }
        });
        HelloAppUpdate.INSTANCE.init(mContext, appUpdateConfig);
    }

    private Retrofit getRetrofit(final boolean isRelease, final String mEnvTag) {
        return Networking.createService(new NetworkingProvider() {

            @Override
            public String url() {
                // The URL is resolved with "pro" and the env tag passed to getRetrofit.
                return HelloAppUpdate.INSTANCE.getGatewayUrl("pro", mEnvTag);
            }

            @Override
            public void onTestFailed() {

            }

            @Override
            public NetworkingProvider.ToggleState customCryptoConfig() {
                NetworkingProvider.ToggleState toggleState = new NetworkingProvider.ToggleState();
                // Crypto is enabled exactly when isRelease is true; for example,
                // UpdateLibTask(false, tag) disables it.
                toggleState.setEnabled(isRelease);
                return toggleState;
            }

        });
    }

    @Override
    public List<Class<? extends Task>> dependsOn() {
        // A single-element immutable list: NetTask must complete before the Networking service is
        // created.
        return Collections.singletonList(NetTask.class);
    }
}
