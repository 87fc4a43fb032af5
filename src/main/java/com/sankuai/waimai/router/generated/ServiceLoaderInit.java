package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.generated.registry.HomeServicesRegistry;
import com.sankuai.waimai.router.generated.registry.UriRouteTableRegistryB;
import com.sankuai.waimai.router.generated.registry.WukongRegistry;

/**
 * Puts the services and route tables of every generated registry in the build into the router's
 * ServiceLoader. Called once at start-up, before the first request.
 */
public class ServiceLoaderInit {

    public static void init() {
        UriRouteTableRegistryB.register();
        HomeServicesRegistry.register();
        WukongRegistry.register();
    }
}
