// Stand-in for the maker's map SDK (com.cytavel.mapbundle), not to be had: the map's settings.
package com.cytavel.mapbundle;

public class MapConfig {

    private String key;

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
