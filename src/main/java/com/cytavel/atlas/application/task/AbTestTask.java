/*
 * Runs once NetTask has set the gateway up, then does two things in order. First it starts the
 * config center with the platform Retrofit, a client description and the config_center_url
 * setting. Then it reads the current location once and stores it as the A/B test settings. Both
 * steps go through shared singletons, so a later change of location reaches the A/B test SDK only
 * if the settings are set again.
 */
package com.cytavel.atlas.application.task;

import android.app.Application;

import com.cytavel.abtest.core.config.AbTestConfigHolder;
import com.cytavel.abtest.core.config.AbTestSettings;
import com.cytavel.bundlelibrary.util.AppUtils;
import com.cytavel.bundlelibrary.util.ClientIdUtil;
import com.cytavel.configcenterclient.ClientInfo;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.gateway.ApiGateway;
import com.cytavel.gateway.enviroment.BizTypeEnum;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.startup.task.Task;
import com.hello.pet.R;

import java.util.Collections;
import java.util.List;

/**
 * Gives the A/B test SDK where the user is, so that experiments may differ by city, and sets the
 * config center up: its modules are asked of the server that the app's settings name
 * (config_center_url) through the platform gateway.
 */
public class AbTestTask extends Task {

    private final Application application;
    private final boolean isRelease;
    private final String envTag;

    public AbTestTask(Application application, boolean isRelease, String envTag) {
        this.application = application;
        this.isRelease = isRelease;
        this.envTag = envTag;
    }

    @Override
    public List<Class<? extends Task>> dependsOn() {
        // The platform Retrofit used in run comes from the gateway, so the gateway must be
        // prepared before this task runs.
        return Collections.singletonList(NetTask.class);
    }

    @Override
    public void run() {
        // The client description is package name, platform "android", version name and client id,
        // in that order.
        ConfigCenterManager.getInstance().init(application,
                ApiGateway.getInstance().getRetrofit(BizTypeEnum.PLATFORM.getBizType()),
                new ClientInfo(application.getPackageName(), "android", AppUtils.getVersionName(application),
                        ClientIdUtil.getClientId(application)),
                application.getString(R.string.config_center_url));
        // The location values are copied into the settings at this moment, not read live.
        AbTestSettings.LocationInfo locationInfo = new AbTestSettings.LocationInfo();
        LocationManager location = LocationManager.getInstance();
        locationInfo.setAdCode(location.getAdCode());
        locationInfo.setCityCode(location.getCityCode());
        // Narrowing double to float keeps about seven significant digits, so a latitude like
        // 116.397128 keeps roughly 1e-5 degrees of precision, about a metre.
        locationInfo.setLat((float) location.getLatitude());
        locationInfo.setLng((float) location.getLongitude());
        AbTestSettings settings = new AbTestSettings();
        settings.setLocationInfo(locationInfo);
        AbTestConfigHolder.getInstance().setSettings(settings);
    }
}
