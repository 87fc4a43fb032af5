/*
 * Sets up the hotfix library and then asks the patch server about the release currently stored on
 * the device. run builds a HotfixConfig, assigns it a UUID and installs it on HotfixManager before
 * fetching. Any PatchInfo returned goes to the downloader.
 */
package com.cytavel.atlas.application.task.delaytask;

import android.content.Context;
import android.content.pm.PackageManager;

import com.cytavel.bundlelibrary.util.ClientIdUtil;
import com.cytavel.gateway.ApiGateway;
import com.cytavel.gateway.enviroment.BizTypeEnum;
import com.cytavel.hotfix.core.HotfixConfig;
import com.cytavel.hotfix.core.HotfixManager;
import com.cytavel.hotfix.core.HotfixProps;
import com.cytavel.hotfix.entity.PatchInfo;
import com.cytavel.hotfix.server.PatchDownloader;
import com.cytavel.hotfix.server.PatchServer;
import com.cytavel.hotfix.util.PatchInfoStore;

/**
 * Checks the hotfix server of the environment for a patch newer than the one applied, and
 * downloads and applies it.
 */
public class HotFixTask {

    private final Context context;
    private final boolean isProEnv;
    private final String env;

    public HotFixTask(Context context, boolean isProEnv, String env) {
        this.context = context;
        this.isProEnv = isProEnv;
        this.env = env;
    }

    public void run() {
        // The props carry the package name, the client id, the version name from versionName() and
        // the platform "Android". The server URL is the gateway's base URL for the PLATFORM
        // business type.
        HotfixConfig config = new HotfixConfig.Builder2(true,
                new HotfixProps(context.getPackageName(), ClientIdUtil.getClientId(context), versionName(), "Android", null))
                .withServerUrl(ApiGateway.getInstance().getBaseUrl(BizTypeEnum.PLATFORM.getBizType()))
                .build();
        config.initUuid(context);
        HotfixManager.INSTANCE.setConfig(config);
        String current = PatchInfoStore.INSTANCE.getPatchInfo(context).getReleaseId();
        // A null stored release id is sent as an empty string, so fetchPatchInfo never receives
        // null.
        PatchInfo patch = PatchServer.INSTANCE.fetchPatchInfo(current == null ? "" : current);
        // A null result leaves run with nothing more to do.
        if (patch != null) {
            PatchDownloader.INSTANCE.downloadPatch(context, patch);
        }
    }

    /**
     * Returns an empty string when the package has no version name or the lookup throws
     * NameNotFoundException, so the props never get null.
     */
    private String versionName() {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
