package com.cytavel.atlas.business.portal.presenter;

/**
 * Prepares a new home page: until it has registered its tabs, paths are handed to the launcher.
 */
public class PortalInitializer {
    public static void init() {
        PortalPresenterImpl.isInitialized = false;
    }
}
