/*
 * Wires the live-feed implementations into the service loader in a single register() call. It
 * registers a float-window holder, a crash uploader, the home fragment, a tab registrar, fourteen
 * IPetBlockService block services, three IPetTabService fragments and two IPetGoHomeChatService
 * fragments. Each put pairs an interface with a string key and a class, and a lookup must give
 * both the interface and that exact key. Only the crash uploader and PetHomeBaseFragment pass true
 * for the singleton flag.
 */
package com.sankuai.waimai.router.generated.registry;

import com.hello.pet.livefeed.PetHomeBaseFragment;
import com.hello.pet.livefeed.PetLiveTabService;
import com.hello.pet.livefeed.fragment.PetDynamicTabFragment;
import com.hello.pet.livefeed.fragment.PetRecommendFragment;
import com.hello.pet.livefeed.fragment.PetSubscribeFragment;
import com.hello.pet.livefeed.fragment.service.IPetTabService;
import com.hello.pet.livefeed.goHome.fragment.PetGoHomePullLiveFragment;
import com.hello.pet.livefeed.goHome.fragment.PetGoHomePushLiveFragment;
import com.hello.pet.livefeed.service.IPetBlockService;
import com.hello.pet.support.service.goHome.IPetGoHomeChatService;
import com.hello.pet.support.service.goHome.IPetGoHomePushLiveService;
import com.cytavel.routerprotocol.service.homepage.IHomePageRegisterTabService;
import com.pet.router.protocol.PetCrashUploadService;
import com.sankuai.waimai.router.service.ServiceLoader;

public class PetLiveRegistry {

    /**
     * 注册服务实现
     */
    public static void register() {
        // The key names a FloatWindowManager in a goHome.manager package, but the class registered
        // is FloatWindowManagerHolder from goHome.floatwindow, so lookups must use the key string
        // as written.
        ServiceLoader.put(IPetGoHomePushLiveService.class,
                "com.hello.pet.livefeed.goHome.manager.FloatWindowManager",
                com.hello.pet.livefeed.goHome.floatwindow.FloatWindowManagerHolder.class, false);
        // The crash uploader passes true, so the loader keeps it as a singleton.
        ServiceLoader.put(PetCrashUploadService.class,
                "PetCrashUploadService",
                com.hello.pet.livefeed.service.PetCrashUploader.class, true);
        // PetHomeBaseFragment sits under PetLiveTabService with the short key "pet_live_home", and
        // its singleton flag is set.
        ServiceLoader.put(PetLiveTabService.class,
                "pet_live_home",
                PetHomeBaseFragment.class, true);
        // The key ends in PetHomeBlockPageRegisterTabServiceImpl, while the class is
        // PetHomeTabRegistrar, so a lookup by this key yields the registrar.
        ServiceLoader.put(IHomePageRegisterTabService.class,
                "com.hello.pet.livefeed.PetHomeBlockPageRegisterTabServiceImpl",
                com.hello.pet.livefeed.PetHomeTabRegistrar.class, false);
        // In the block entries below, each key ends in ...Register and each class ends in
        // ...Service. Every key is distinct, so each block service stays reachable by its own key.
        ServiceLoader.put(IPetBlockService.class,
                "com.hello.pet.livefeed.fragment.service.PetMoviesRoomBlockRegister",
                com.hello.pet.livefeed.fragment.service.PetMoviesRoomBlockService.class, false);
        ServiceLoader.put(IPetBlockService.class,
                "com.hello.pet.livefeed.fragment.service.PetSinglePictureBlockRegister",
                com.hello.pet.livefeed.fragment.service.PetSinglePictureBlockService.class, false);
        // The ECLive key maps to PetECNormalLiveBlockService, so here the key and the class differ
        // by more than the suffix.
        ServiceLoader.put(IPetBlockService.class,
                "com.hello.pet.livefeed.fragment.service.PetECLiveBlockRegister",
                com.hello.pet.livefeed.fragment.service.PetECNormalLiveBlockService.class, false);
        // The RecommendLive key resolves to the V2 class PetRecommendLiveBlockV2Service.
        ServiceLoader.put(IPetBlockService.class,
                "com.hello.pet.livefeed.fragment.service.PetRecommendLiveBlockRegister",
                com.hello.pet.livefeed.fragment.service.PetRecommendLiveBlockV2Service.class, false);
        // The PetThirdAdBlockRegister key resolves to PetSingleThirdAdBlockService.
        ServiceLoader.put(IPetBlockService.class,
                "com.hello.pet.livefeed.fragment.service.PetThirdAdBlockRegister",
                com.hello.pet.livefeed.fragment.service.PetSingleThirdAdBlockService.class, false);
        ServiceLoader.put(IPetBlockService.class,
                "com.hello.pet.livefeed.fragment.service.PetDynamicBlockRegister",
                com.hello.pet.livefeed.fragment.service.PetDynamicBlockService.class, false);
        ServiceLoader.put(IPetBlockService.class,
                "com.hello.pet.livefeed.fragment.service.PetCrowdFundingBlockRegister",
                com.hello.pet.livefeed.fragment.service.PetCrowdFundingBlockService.class, false);
        ServiceLoader.put(IPetBlockService.class,
                "com.hello.pet.livefeed.fragment.service.PetECAdBlockRegister",
                com.hello.pet.livefeed.fragment.service.PetECAdBlockService.class, false);
        ServiceLoader.put(IPetBlockService.class,
                "com.hello.pet.livefeed.fragment.service.PetApplyCatHeroBlockRegister",
                com.hello.pet.livefeed.fragment.service.PetApplyCatHeroBlockService.class, false);
        ServiceLoader.put(IPetBlockService.class,
                "com.hello.pet.livefeed.fragment.service.PetRecommendCatBlockRegister",
                com.hello.pet.livefeed.fragment.service.PetRecommendCatBlockService.class, false);
        // The PetLiveBlockRegister key resolves to the V2 class PetLiveBlockV2Service.
        ServiceLoader.put(IPetBlockService.class,
                "com.hello.pet.livefeed.fragment.service.PetLiveBlockRegister",
                com.hello.pet.livefeed.fragment.service.PetLiveBlockV2Service.class, false);
        ServiceLoader.put(IPetBlockService.class,
                "com.hello.pet.livefeed.fragment.service.PetVideoBlockRegister",
                com.hello.pet.livefeed.fragment.service.PetVideoBlockService.class, false);
        ServiceLoader.put(IPetBlockService.class,
                "com.hello.pet.livefeed.fragment.service.PetPictureBlockRegister",
                com.hello.pet.livefeed.fragment.service.PetPictureBlockService.class, false);
        // The CreatorGroup key resolves to PetRecCreatorGroupBlockService.
        ServiceLoader.put(IPetBlockService.class,
                "com.hello.pet.livefeed.fragment.service.PetCreatorGroupBlockRegister",
                com.hello.pet.livefeed.fragment.service.PetRecCreatorGroupBlockService.class, false);
        // Two tab keys are bare class names and one is fully qualified. Lookups must match each
        // form exactly; for example, "PetRecommendFragment" works, not its package-qualified name.
        ServiceLoader.put(IPetTabService.class,
                "PetRecommendFragment",
                PetRecommendFragment.class, false);
        ServiceLoader.put(IPetTabService.class,
                "com.hello.pet.livefeed.fragment.PetDynamicTabFragment",
                PetDynamicTabFragment.class, false);
        ServiceLoader.put(IPetTabService.class,
                "PetSubscribeFragment",
                PetSubscribeFragment.class, false);
        // The two goHome fragments share IPetGoHomeChatService and are told apart only by their
        // fully qualified keys; neither is a singleton.
        ServiceLoader.put(IPetGoHomeChatService.class,
                "com.hello.pet.livefeed.goHome.fragment.PetGoHomePushLiveFragment",
                PetGoHomePushLiveFragment.class, false);
        ServiceLoader.put(IPetGoHomeChatService.class,
                "com.hello.pet.livefeed.goHome.fragment.PetGoHomePullLiveFragment",
                PetGoHomePullLiveFragment.class, false);
    }
}
