/*
 * Puts a single IUriAnnotationInit implementation into the service loader, keyed by its fully
 * qualified class name.
 */
package com.sankuai.waimai.router.generated.registry;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.service.ServiceLoader;

public class UriRouteTableRegistryT {

    /**
     * 注册 URI 注解初始化类
     */
    public static void register() {
        // The key mirrors the class name exactly, and the false flag means no shared instance is
        // kept.
        ServiceLoader.put(IUriAnnotationInit.class,
                "com.sankuai.waimai.router.generated.UriAnnotationInit_fa121ad80c7336255dc8193c09b9efa9",
                com.sankuai.waimai.router.generated.UriAnnotationInit_fa121ad80c7336255dc8193c09b9efa9.class, false);
    }
}
