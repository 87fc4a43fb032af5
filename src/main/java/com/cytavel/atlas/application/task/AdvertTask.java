package com.cytavel.atlas.application.task;

import com.cytavel.ads.HBMobileAds;
import com.cytavel.advertbundle.Advert;
import com.cytavel.startup.task.Task;
import com.hello.pet.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sets the ads SDK up for envTag.
 */
public class AdvertTask extends Task {

    private final String envTag;

    public AdvertTask(String envTag) {
        this.envTag = envTag;
    }

    /** The ad networks are found through the router's services, which HLRouterTask registers. */
    @Override
    public List<Class<? extends Task>> dependsOn() {
        return Collections.singletonList(HLRouterTask.class);
    }

    @Override
    public void run() {
        Advert.Companion.init(mContext);
        // The ad networks' app ids are the app's settings; the networks start once the user agreed
        // to the privacy policy, which the start has waited for.
        Map<String, String> appIds = new HashMap<>();
        appIds.put("Pangolin", mContext.getString(R.string.ads_pangle_app_id));
        appIds.put("TencentGDT", mContext.getString(R.string.ads_gdt_app_id));
        HBMobileAds.init(mContext, appIds, !"pro".equals(envTag));
    }
}
