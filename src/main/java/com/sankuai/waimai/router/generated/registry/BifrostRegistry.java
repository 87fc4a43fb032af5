/*
 * Registers BifrostServiceImpl as the IBifrostService implementation, held as a singleton.
 */
package com.sankuai.waimai.router.generated.registry;

import com.cytavel.bifrost.BifrostServiceImpl;
import com.cytavel.bifrost.services.IBifrostService;
import com.sankuai.waimai.router.service.ServiceLoader;

public class BifrostRegistry {

    /**
     * 注册服务实现
     */
    public static void register() {
        // The key is spelled "BiFrostServiceImpl", with a different case from the class name, and
        // lookups must match it exactly.
        ServiceLoader.put(IBifrostService.class,
                "BiFrostServiceImpl",
                BifrostServiceImpl.class, true);
    }
}
