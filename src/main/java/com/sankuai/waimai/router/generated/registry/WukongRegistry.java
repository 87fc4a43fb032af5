/*
 * Registers WKWukongComponent as the IWKGlobalComponentService implementation under a short key.
 */
package com.sankuai.waimai.router.generated.registry;

import com.cytavel.magiccube.v2.customer.IWKGlobalComponentService;
import com.cytavel.magiccube.widget.WKWukongComponent;
import com.sankuai.waimai.router.service.ServiceLoader;

public class WukongRegistry {

    /**
     * 注册服务实现
     */
    public static void register() {
        // Lookups use the key "c_Wukong" rather than the class name, and the entry is not a
        // singleton.
        ServiceLoader.put(IWKGlobalComponentService.class,
                "c_Wukong",
                WKWukongComponent.class, false);
    }
}
