package com.cytavel.atlas.services;

import com.cytavel.platform.service.bottomtab.IDriverBottomTabHitService;

/**
 * The app's bottom-tab hit service, registered with the home services.
 */
public class DriverBottomTabServiceHolder implements IDriverBottomTabHitService {
}
