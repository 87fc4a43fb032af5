package com.sankuai.waimai.router.generated;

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
import com.sankuai.waimai.router.generated.registry.PostcardRegistry;
import com.sankuai.waimai.router.generated.registry.UriAnnotationInitRegistryK;
import com.sankuai.waimai.router.generated.registry.OfflineUpdateRegistry;

/**
 * Puts the services and route tables of every generated registry in the build into the router's
 * ServiceLoader. Called once at start-up, before the first request.
 */
public class ServiceLoaderInit {

    public static void init() {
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
        // The pet module's IModule entry of PetModuleRegistry, whose other entries name pages and
        // cards not in the build.
        com.sankuai.waimai.router.service.ServiceLoader.put(com.cytavel.routerprotocol.service.IModule.class, "com.pet.business.CynoRexModule", com.pet.business.CynoRexModule.class, true);
        // The live feed's home entries of PetLiveRegistry (the bottom tabs, the home page and its DSL
        // tab), whose other entries name blocks and pages not in the build.
        com.sankuai.waimai.router.service.ServiceLoader.put(com.cytavel.routerprotocol.service.homepage.IHomePageRegisterTabService.class, "com.hello.pet.livefeed.PetHomeBlockPageRegisterTabServiceImpl", com.hello.pet.livefeed.PetHomeTabRegistrar.class, false);
        com.sankuai.waimai.router.service.ServiceLoader.put(com.hello.pet.livefeed.PetLiveTabService.class, "pet_live_home", com.hello.pet.livefeed.PetHomeBaseFragment.class, true);
        com.sankuai.waimai.router.service.ServiceLoader.put(com.hello.pet.livefeed.fragment.service.IPetTabService.class, "com.hello.pet.livefeed.fragment.PetDynamicTabFragment", com.hello.pet.livefeed.fragment.PetDynamicTabFragment.class, false);
        // The Subscribe tab of PetLiveRegistry.
        com.sankuai.waimai.router.service.ServiceLoader.put(com.hello.pet.livefeed.fragment.service.IPetTabService.class, "PetSubscribeFragment", com.hello.pet.livefeed.fragment.PetSubscribeFragment.class, false);
    }
}
