/*
 * Fills the router's ServiceLoader from static code in one pass. init calls each registry class's
 * static register in the fixed order written, then adds three route initialisers directly, each by
 * interface, string key and class. Two of those keys are literal class names, while BiFrostRoutes'
 * key is computed with getName(). A renamed class therefore keeps a matching key only in that last
 * entry. All of this runs on the caller's thread, one call after another.
 */
package com.sankuai.waimai.router.generated;

import com.cytavel.bifrost.container.BiFrostRoutes;
import com.sankuai.waimai.router.generated.registry.AdsComponentRegistry;
import com.sankuai.waimai.router.generated.registry.GdtRegistry;
import com.sankuai.waimai.router.generated.registry.HomePageTabRegistry;
import com.sankuai.waimai.router.generated.registry.HomeServicesRegistry;
import com.sankuai.waimai.router.generated.registry.PangolinSdkRegistry;
import com.sankuai.waimai.router.generated.registry.PreloadLayoutRegistry;
import com.sankuai.waimai.router.generated.registry.AlphaPayCardRegistry;
import com.sankuai.waimai.router.generated.registry.ScanActionRegistry;
import com.sankuai.waimai.router.generated.registry.UriAnnotationInitRegistryI;
import com.sankuai.waimai.router.generated.registry.UriAnnotationInitRegistryP;
import com.sankuai.waimai.router.generated.registry.UriAnnotationInitRegistryU;
import com.sankuai.waimai.router.generated.registry.UriAnnotationInitRegistryY;
import com.sankuai.waimai.router.generated.registry.PetChatHomepageRegistry;
import com.sankuai.waimai.router.generated.registry.UriAnnotationInitRegistryZ;
import com.sankuai.waimai.router.generated.registry.UriRouteTableRegistryB;
import com.sankuai.waimai.router.generated.registry.WukongRegistry;
import com.sankuai.waimai.router.generated.registry.UserModuleRegistry;
import com.sankuai.waimai.router.generated.registry.PetCircleRegistry;
import com.sankuai.waimai.router.generated.registry.PetFindRegistry;
import com.sankuai.waimai.router.generated.registry.PetModuleRegistry;
import com.sankuai.waimai.router.generated.registry.PetLiveRegistry;
import com.sankuai.waimai.router.generated.registry.PostcardRegistry;
import com.sankuai.waimai.router.generated.registry.UriAnnotationInitRegistryK;
import com.sankuai.waimai.router.generated.registry.OfflineUpdateRegistry;

/**
 * Puts the services and route tables of every generated registry in the build into the router's
 * ServiceLoader. Called once at start-up, before the first request.
 */
public class ServiceLoaderInit {

    /**
     * Takes no arguments and returns nothing; each line depends only on the lines before it having
     * returned normally.
     */
    public static void init() {
        // Calling a static register loads and initialises its class here at the latest; if that
        // throws, init stops and none of the lines below run.
        UriRouteTableRegistryB.register();
        HomeServicesRegistry.register();
        WukongRegistry.register();
        PreloadLayoutRegistry.register();
        PangolinSdkRegistry.register();
        GdtRegistry.register();
        AdsComponentRegistry.register();
        UserModuleRegistry.register();
        ScanActionRegistry.register();
        AlphaPayCardRegistry.register();
        UriAnnotationInitRegistryU.register();
        UriAnnotationInitRegistryP.register();
        UriAnnotationInitRegistryZ.register();
        HomePageTabRegistry.register();
        PetChatHomepageRegistry.register();
        PetCircleRegistry.register();
        PostcardRegistry.register();
        PetFindRegistry.register();
        UriAnnotationInitRegistryK.register();
        UriAnnotationInitRegistryI.register();
        UriAnnotationInitRegistryY.register();
        OfflineUpdateRegistry.register();
        PetModuleRegistry.register();
        PetLiveRegistry.register();
        // The live feed's route table (the map search, the TV live room, the open-live page, the moment list, the push page, the full-screen video).
        com.sankuai.waimai.router.service.ServiceLoader.put(com.sankuai.waimai.router.common.IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_d18f8b2667b075de6f93245c149df86d", UriAnnotationInit_d18f8b2667b075de6f93245c149df86d.class, false);
        // The web page's route (http and https links) and the mini-program container's route table (/bifrost).
        com.sankuai.waimai.router.service.ServiceLoader.put(com.sankuai.waimai.router.regex.IRegexAnnotationInit.class, "com.sankuai.waimai.router.generated.RegexAnnotationInit_web", RegexAnnotationInit_web.class, false);
        // The key is the fully qualified class name from getName(), so it follows a rename of
        // BiFrostRoutes, unlike the two hard-coded keys above.
        com.sankuai.waimai.router.service.ServiceLoader.put(com.sankuai.waimai.router.common.IUriAnnotationInit.class, BiFrostRoutes.class.getName(), BiFrostRoutes.class, false);
    }
}
