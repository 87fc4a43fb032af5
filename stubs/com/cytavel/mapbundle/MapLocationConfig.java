// Stand-in for the maker's location SDK (com.cytavel.mapbundle), not to be had: the business type
// that the following location requests are made for.
package com.cytavel.mapbundle;

public final class MapLocationConfig {

    private static volatile String businessType;

    private MapLocationConfig() {
    }

    public static void setBusinessType(String type) {
        businessType = type;
    }
}
