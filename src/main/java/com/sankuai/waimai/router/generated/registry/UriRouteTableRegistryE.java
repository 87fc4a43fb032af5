/*
 * Adds one IUriAnnotationInit implementation to the service loader, under a key equal to its own
 * fully qualified class name.
 */
package com.sankuai.waimai.router.generated.registry;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.service.ServiceLoader;

public class UriRouteTableRegistryE {

    /**
     * 注册 URI 注解初始化类
     */
    public static void register() {
        // The key string must stay identical to the class name for lookups to reach it; the
        // singleton flag is false.
        ServiceLoader.put(IUriAnnotationInit.class,
                "com.sankuai.waimai.router.generated.UriAnnotationInit_45595e6ed50360a6907bb863171c995",
                com.sankuai.waimai.router.generated.UriAnnotationInit_45595e6ed50360a6907bb863171c995.class, false);
    }
}
