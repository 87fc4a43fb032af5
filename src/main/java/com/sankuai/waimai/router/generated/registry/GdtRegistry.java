/*
 * Registers GDTModule as an ISDKModule implementation, held as a singleton.
 */
package com.sankuai.waimai.router.generated.registry;

import com.cytavel.ads.library_ads_base.interfaces.ISDKModule;
import com.cytavel.ads.library_ads_gdt.GDTModule;
import com.sankuai.waimai.router.service.ServiceLoader;

public class GdtRegistry {

    /**
     * 注册服务实现
     */
    public static void register() {
        // The module is found only by the exact key "TencentGDT".
        ServiceLoader.put(ISDKModule.class,
                "TencentGDT",
                GDTModule.class, true);
    }
}
