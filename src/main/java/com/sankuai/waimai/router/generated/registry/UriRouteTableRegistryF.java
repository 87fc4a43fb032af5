/*
 * Registers a single IUriAnnotationInit implementation with the service loader when register() is
 * invoked.
 */
package com.sankuai.waimai.router.generated.registry;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.service.ServiceLoader;

public class UriRouteTableRegistryF {

    /**
     * 注册 URI 注解初始化类
     */
    public static void register() {
        // The class is keyed by its own fully qualified name, and the false flag means it is not
        // kept as a shared instance.
        ServiceLoader.put(IUriAnnotationInit.class,
                "com.sankuai.waimai.router.generated.UriAnnotationInit_4805f37e8d3b5011414837f4a96ce9c9",
                com.sankuai.waimai.router.generated.UriAnnotationInit_4805f37e8d3b5011414837f4a96ce9c9.class, false);
    }
}
