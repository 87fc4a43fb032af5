package com.cytavel.atlas.application.task;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.cytavel.ads.HBMobileAds;
import com.cytavel.advertbundle.Advert;
import com.cytavel.startup.task.Task;

import java.util.HashMap;
import java.util.Map;

/**
 * Sets the ads SDK up for envTag.
 */
public class AdvertTask extends Task {

    private final String envTag;

    public AdvertTask(String envTag) {
        this.envTag = envTag;
    }

    @Override
    public void run() {
        Advert.Companion.init(mContext);
        // The ad networks' app ids are the manifest's settings; the networks start once the user
        // agreed to the privacy policy, which the start has waited for.
        HBMobileAds.init(mContext, readAppIds(), !"pro".equals(envTag));
    }

    private Map<String, String> readAppIds() {
        Map<String, String> ids = new HashMap<>();
        try {
            ApplicationInfo info = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                putId(ids, "Pangolin", metaData.getString("PANGLE_APP_ID"));
                putId(ids, "TencentGDT", metaData.getString("GDT_APP_ID"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always there.
        }
        return ids;
    }

    private static void putId(Map<String, String> ids, String module, String appId) {
        if (appId != null && !appId.isEmpty()) {
            ids.put(module, appId);
        }
    }
}
