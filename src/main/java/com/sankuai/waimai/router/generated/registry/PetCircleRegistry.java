/*
 * Registers PetCirclePageRegisterTabServiceImpl as an IHomePageRegisterTabService implementation,
 * keyed by its fully qualified class name.
 */
package com.sankuai.waimai.router.generated.registry;

import com.cytavel.routerprotocol.service.homepage.IHomePageRegisterTabService;
import com.pet.circle.main.PetCirclePageRegisterTabServiceImpl;
import com.sankuai.waimai.router.service.ServiceLoader;

public class PetCircleRegistry {

    /**
     * 注册服务实现
     */
    public static void register() {
        // The entry is not a singleton, and its key matches the imported class exactly.
        ServiceLoader.put(IHomePageRegisterTabService.class,
                "com.pet.circle.main.PetCirclePageRegisterTabServiceImpl",
                PetCirclePageRegisterTabServiceImpl.class, false);
    }
}
