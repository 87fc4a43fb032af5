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
import com.sankuai.waimai.router.generated.registry.PetModuleRegistry;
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
        PetModuleRegistry.register();
        // The live feed's route table (the map search, the TV live room, the open-live page).
        com.sankuai.waimai.router.service.ServiceLoader.put(com.sankuai.waimai.router.common.IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_d18f8b2667b075de6f93245c149df86d", UriAnnotationInit_d18f8b2667b075de6f93245c149df86d.class, false);
        // The entries of PetLiveRegistry whose classes are in the build (the bottom tabs, the home page
        // and its DSL tab, the feed's blocks, the home visit's window and chat pages, the crash
        // uploader); its other entries name blocks and pages not in the build.
        com.sankuai.waimai.router.service.ServiceLoader.put(com.cytavel.routerprotocol.service.homepage.IHomePageRegisterTabService.class, "com.hello.pet.livefeed.PetHomeBlockPageRegisterTabServiceImpl", com.hello.pet.livefeed.PetHomeTabRegistrar.class, false);
        com.sankuai.waimai.router.service.ServiceLoader.put(com.hello.pet.livefeed.PetLiveTabService.class, "pet_live_home", com.hello.pet.livefeed.PetHomeBaseFragment.class, true);
        com.sankuai.waimai.router.service.ServiceLoader.put(com.hello.pet.livefeed.fragment.service.IPetTabService.class, "com.hello.pet.livefeed.fragment.PetDynamicTabFragment", com.hello.pet.livefeed.fragment.PetDynamicTabFragment.class, false);
        com.sankuai.waimai.router.service.ServiceLoader.put(com.hello.pet.support.service.goHome.IPetGoHomePushLiveService.class, "com.hello.pet.livefeed.goHome.manager.FloatWindowManager", com.hello.pet.livefeed.goHome.floatwindow.FloatWindowManagerHolder.class, false);
        com.sankuai.waimai.router.service.ServiceLoader.put(com.pet.router.protocol.PetCrashUploadService.class, "PetCrashUploadService", com.hello.pet.livefeed.service.PetCrashUploader.class, true);
        com.sankuai.waimai.router.service.ServiceLoader.put(com.hello.pet.livefeed.service.IPetBlockService.class, "com.hello.pet.livefeed.fragment.service.PetMoviesRoomBlockRegister", com.hello.pet.livefeed.fragment.service.PetMoviesRoomBlockService.class, false);
        com.sankuai.waimai.router.service.ServiceLoader.put(com.hello.pet.livefeed.service.IPetBlockService.class, "com.hello.pet.livefeed.fragment.service.PetSinglePictureBlockRegister", com.hello.pet.livefeed.fragment.service.PetSinglePictureBlockService.class, false);
        com.sankuai.waimai.router.service.ServiceLoader.put(com.hello.pet.livefeed.service.IPetBlockService.class, "com.hello.pet.livefeed.fragment.service.PetRecommendLiveBlockRegister", com.hello.pet.livefeed.fragment.service.PetRecommendLiveBlockV2Service.class, false);
        com.sankuai.waimai.router.service.ServiceLoader.put(com.hello.pet.livefeed.service.IPetBlockService.class, "com.hello.pet.livefeed.fragment.service.PetThirdAdBlockRegister", com.hello.pet.livefeed.fragment.service.PetSingleThirdAdBlockService.class, false);
        com.sankuai.waimai.router.service.ServiceLoader.put(com.hello.pet.livefeed.service.IPetBlockService.class, "com.hello.pet.livefeed.fragment.service.PetDynamicBlockRegister", com.hello.pet.livefeed.fragment.service.PetDynamicBlockService.class, false);
        com.sankuai.waimai.router.service.ServiceLoader.put(com.hello.pet.livefeed.service.IPetBlockService.class, "com.hello.pet.livefeed.fragment.service.PetCreatorGroupBlockRegister", com.hello.pet.livefeed.fragment.service.PetRecCreatorGroupBlockService.class, false);
        com.sankuai.waimai.router.service.ServiceLoader.put(com.hello.pet.support.service.goHome.IPetGoHomeChatService.class, "com.hello.pet.livefeed.goHome.fragment.PetGoHomePushLiveFragment", com.hello.pet.livefeed.goHome.fragment.PetGoHomePushLiveFragment.class, false);
        com.sankuai.waimai.router.service.ServiceLoader.put(com.hello.pet.support.service.goHome.IPetGoHomeChatService.class, "com.hello.pet.livefeed.goHome.fragment.PetGoHomePullLiveFragment", com.hello.pet.livefeed.goHome.fragment.PetGoHomePullLiveFragment.class, false);
        com.sankuai.waimai.router.service.ServiceLoader.put(com.hello.pet.livefeed.service.IPetBlockService.class, "com.hello.pet.livefeed.fragment.service.PetRecommendCatBlockRegister", com.hello.pet.livefeed.fragment.service.PetRecommendCatBlockService.class, false);
        com.sankuai.waimai.router.service.ServiceLoader.put(com.hello.pet.livefeed.service.IPetBlockService.class, "com.hello.pet.livefeed.fragment.service.PetApplyCatHeroBlockRegister", com.hello.pet.livefeed.fragment.service.PetApplyCatHeroBlockService.class, false);
        com.sankuai.waimai.router.service.ServiceLoader.put(com.hello.pet.livefeed.service.IPetBlockService.class, "com.hello.pet.livefeed.fragment.service.PetVideoBlockRegister", com.hello.pet.livefeed.fragment.service.PetVideoBlockService.class, false);
        com.sankuai.waimai.router.service.ServiceLoader.put(com.hello.pet.livefeed.service.IPetBlockService.class, "com.hello.pet.livefeed.fragment.service.PetECAdBlockRegister", com.hello.pet.livefeed.fragment.service.PetECAdBlockService.class, false);
        com.sankuai.waimai.router.service.ServiceLoader.put(com.hello.pet.livefeed.fragment.service.IPetTabService.class, "PetSubscribeFragment", com.hello.pet.livefeed.fragment.PetSubscribeFragment.class, false);
        com.sankuai.waimai.router.service.ServiceLoader.put(com.hello.pet.livefeed.service.IPetBlockService.class, "com.hello.pet.livefeed.fragment.service.PetCrowdFundingBlockRegister", com.hello.pet.livefeed.fragment.service.PetCrowdFundingBlockService.class, false);
        com.sankuai.waimai.router.service.ServiceLoader.put(com.hello.pet.livefeed.service.IPetBlockService.class, "com.hello.pet.livefeed.fragment.service.PetPictureBlockRegister", com.hello.pet.livefeed.fragment.service.PetPictureBlockService.class, false);
        com.sankuai.waimai.router.service.ServiceLoader.put(com.hello.pet.livefeed.service.IPetBlockService.class, "com.hello.pet.livefeed.fragment.service.PetECLiveBlockRegister", com.hello.pet.livefeed.fragment.service.PetECNormalLiveBlockService.class, false);
        com.sankuai.waimai.router.service.ServiceLoader.put(com.sankuai.waimai.router.common.IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_PetMomentDetail", UriAnnotationInit_PetMomentDetail.class, false);
        com.sankuai.waimai.router.service.ServiceLoader.put(com.hello.pet.livefeed.fragment.service.IPetTabService.class, "PetRecommendFragment", com.hello.pet.livefeed.fragment.PetRecommendFragment.class, false);
    }
}
