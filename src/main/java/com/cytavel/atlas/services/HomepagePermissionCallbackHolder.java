package com.cytavel.atlas.services;

import com.cytavel.routerprotocol.service.homepage.IHomepagePermissionService;

/**
 * The app's home-page permission service, registered with the home services.
 */
public class HomepagePermissionCallbackHolder implements IHomepagePermissionService {
}
