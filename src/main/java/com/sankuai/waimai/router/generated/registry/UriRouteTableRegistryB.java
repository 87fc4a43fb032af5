/*
 * Registers a single IUriAnnotationInit implementation with the service loader when register()
 * runs.
 */
package com.sankuai.waimai.router.generated.registry;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.service.ServiceLoader;

public class UriRouteTableRegistryB {

    /**
     * 注册 URI 注解初始化类
     */
    public static void register() {
        // The key is the class's own fully qualified name, and the false flag means the loader
        // does not keep a shared instance.
        ServiceLoader.put(IUriAnnotationInit.class,
                "com.sankuai.waimai.router.generated.UriAnnotationInit_33a16445f47aca30947b9c7960afa9a2",
                com.sankuai.waimai.router.generated.UriAnnotationInit_33a16445f47aca30947b9c7960afa9a2.class, false);
    }
}
