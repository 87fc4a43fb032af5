package com.cytavel.routerprotocol.service.homepage

/**
 * A home-page service told of the home page's permission requests. Nothing in the build calls it
 * yet: its callers bring its members.
 */
interface IHomepagePermissionService
