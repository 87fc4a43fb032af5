/*
 * Registers PetChatHomepageFragment as an IHomePageRegisterTabService implementation, keyed by its
 * own fully qualified class name.
 */
package com.sankuai.waimai.router.generated.registry;

import com.cytavel.routerprotocol.service.homepage.IHomePageRegisterTabService;
import com.pet.chat.PetChatHomepageFragment;
import com.sankuai.waimai.router.service.ServiceLoader;

public class PetChatHomepageRegistry {

    /**
     * 注册服务实现
     */
    public static void register() {
        // The flag is false, so the loader does not hold this fragment class as a singleton.
        ServiceLoader.put(IHomePageRegisterTabService.class,
                "com.pet.chat.PetChatHomepageFragment",
                PetChatHomepageFragment.class, false);
    }
}
