// Stand-in for the maker's map SDK (com.cytavel.mapbundle), not to be had: hands the map key to AMap, the served map library it wraps.
package com.cytavel.mapbundle;

import com.amap.api.maps.MapsInitializer;

public final class MapManager {

    private static final MapManager INSTANCE = new MapManager();

    private volatile MapConfig config;

    private MapManager() {
    }

    public static MapManager getInstance() {
        return INSTANCE;
    }

    public void init(MapConfig config) {
        this.config = config;
        MapsInitializer.setApiKey(config.getKey());
    }

    public MapConfig getConfig() {
        return config;
    }
}
