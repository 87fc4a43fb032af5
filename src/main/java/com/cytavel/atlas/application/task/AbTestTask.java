package com.cytavel.atlas.application.task;

import android.app.Application;

import com.cytavel.abtest.core.config.AbTestConfigHolder;
import com.cytavel.abtest.core.config.AbTestSettings;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.startup.task.Task;

/**
 * Gives the A/B test SDK where the user is, so that experiments may differ by city.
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
    public void run() {
        AbTestSettings.LocationInfo locationInfo = new AbTestSettings.LocationInfo();
        LocationManager location = LocationManager.getInstance();
        locationInfo.setAdCode(location.getAdCode());
        locationInfo.setCityCode(location.getCityCode());
        locationInfo.setLat((float) location.getLatitude());
        locationInfo.setLng((float) location.getLongitude());
        AbTestSettings settings = new AbTestSettings();
        settings.setLocationInfo(locationInfo);
        AbTestConfigHolder.getInstance().setSettings(settings);
    }
}
