/*
 * Startup task that initializes the map SDK with a fixed key and sets location debug mode from the
 * release flag given to the constructor.
 */
package com.cytavel.atlas.application.task.asyn;

import com.cytavel.mapbundle.LocationManager;
import com.cytavel.mapbundle.MapConfig;
import com.cytavel.mapbundle.MapManager;
import com.cytavel.startup.task.Task;

public class MapTask extends Task {
    private boolean isRelease;

    public MapTask(boolean isRelease) {
        this.isRelease = isRelease;
    }

    @Override
    public void run() {
        initMap();
    }

    private void initMap() {
        //定位初始化
        MapConfig config = new MapConfig();
        config.setKey("MAP_API_KEY_PLACEHOLDER");
        MapManager.getInstance().init(config);

        // Debug is the inverse of the flag, for example MapTask(false) turns debug on.
        LocationManager.getInstance().setDebug(!isRelease);

    }
}
