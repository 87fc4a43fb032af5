/*
 * Puts the pet business module, three ICard classes and the main pet fragment into the service
 * loader in a single register() call. The card and fragment entries all pass false for the
 * singleton flag.
 */
package com.sankuai.waimai.router.generated.registry;

import com.cytavel.actionqueue.inter.IActionUpdateConfiguration;
import com.cytavel.bundlelibrary.business.fragments.BaseFragment;
import com.cytavel.library.lego.protocol.ICard;
import com.cytavel.routerprotocol.ILazyModule;
import com.cytavel.routerprotocol.service.IModule;
import com.cytavel.routerprotocol.service.homepage.IHomePageLoadService;
import com.cytavel.routerprotocol.service.homepage.IHomePageRegisterTabService;
import com.pet.business.CynoRexModule;
import com.pet.business.main.PetMainFragment;
import com.pet.business.main.card.FriendSortCard;
import com.pet.business.main.card.PetLiveBannerCard;
import com.pet.business.main.card.PureSingleLayoutTest;
import com.sankuai.waimai.router.service.ServiceLoader;

/**
 * CynoRexModule is registered under four interfaces with the same key each time, always as a
 * singleton.
 */
public class PetModuleRegistry {

    /**
     * 注册服务实现
     */
    public static void register() {
        // This is the first of the four CynoRexModule entries. Changing its key alone would leave
        // ILazyModule lookups out of step with the IActionUpdateConfiguration,
        // IHomePageLoadService and IModule entries.
        ServiceLoader.put(ILazyModule.class,
                "com.pet.business.CynoRexModule",
                CynoRexModule.class, true);
        // Card keys are short strings, not class names: "testLego" maps to PureSingleLayoutTest,
        // "pet_home_rank" to FriendSortCard and "pet_home_liveplayer" to PetLiveBannerCard.
        ServiceLoader.put(ICard.class,
                "testLego",
                PureSingleLayoutTest.class, false);
        ServiceLoader.put(ICard.class,
                "pet_home_rank",
                FriendSortCard.class, false);
        ServiceLoader.put(ICard.class,
                "pet_home_liveplayer",
                PetLiveBannerCard.class, false);
        ServiceLoader.put(IActionUpdateConfiguration.class,
                "com.pet.business.CynoRexModule",
                CynoRexModule.class, true);
        ServiceLoader.put(IHomePageLoadService.class,
                "com.pet.business.CynoRexModule",
                CynoRexModule.class, true);
        // PetMainFragment can be found both as an IHomePageRegisterTabService and as a
        // BaseFragment under the same key "pet_fragment_main", so renaming the key means updating
        // both entries together.
        ServiceLoader.put(IHomePageRegisterTabService.class,
                "pet_fragment_main",
                PetMainFragment.class, false);
        ServiceLoader.put(BaseFragment.class,
                "pet_fragment_main",
                PetMainFragment.class, false);
        ServiceLoader.put(IModule.class,
                "com.pet.business.CynoRexModule",
                CynoRexModule.class, true);
    }
}
