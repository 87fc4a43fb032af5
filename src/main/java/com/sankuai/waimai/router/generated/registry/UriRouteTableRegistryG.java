/*
 * Puts one IUriAnnotationInit implementation into the service loader, keyed by its fully qualified
 * class name.
 */
package com.sankuai.waimai.router.generated.registry;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.service.ServiceLoader;

public class UriRouteTableRegistryG {

    /**
     * 注册 URI 注解初始化类
     */
    public static void register() {
        // The key matches the class name exactly, so renaming one requires renaming the other; the
        // entry is not a singleton.
        ServiceLoader.put(IUriAnnotationInit.class,
                "com.sankuai.waimai.router.generated.UriAnnotationInit_5958e49132d0ffbe4a8d9e971c6d24ec",
                com.sankuai.waimai.router.generated.UriAnnotationInit_5958e49132d0ffbe4a8d9e971c6d24ec.class, false);
    }
}
