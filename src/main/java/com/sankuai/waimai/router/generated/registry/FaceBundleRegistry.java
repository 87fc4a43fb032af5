/*
 * Registers FaceBundleServiceHolder as the IFaceBundleService implementation under a short, fixed
 * key.
 */
package com.sankuai.waimai.router.generated.registry;

import com.cytavel.routerprotocol.service.facebundle.IFaceBundleService;
import com.sankuai.waimai.router.service.ServiceLoader;

public class FaceBundleRegistry {

    /**
     * 注册服务实现
     */
    public static void register() {
        // The key is "IFaceBundleServiceKey" rather than a class name, and the singleton flag is
        // false.
        ServiceLoader.put(IFaceBundleService.class,
                "IFaceBundleServiceKey",
                com.cytavel.facebundle.service.FaceBundleServiceHolder.class, false);
    }
}
