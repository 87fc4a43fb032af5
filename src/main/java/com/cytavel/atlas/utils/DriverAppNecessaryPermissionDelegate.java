package com.cytavel.atlas.utils;

import android.Manifest;

import java.util.Arrays;
import java.util.List;

/**
 * The permissions the app needs from its start: the location, for the cat houses and live rooms
 * nearby.
 */
public class DriverAppNecessaryPermissionDelegate {
    public static List<String> getNecessaryPermissions() {
        return Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }
}
