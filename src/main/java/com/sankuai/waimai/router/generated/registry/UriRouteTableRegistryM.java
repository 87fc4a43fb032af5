/*
 * Adds a single IUriAnnotationInit implementation to the service loader, keyed by its own fully
 * qualified name.
 */
package com.sankuai.waimai.router.generated.registry;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.service.ServiceLoader;

public class UriRouteTableRegistryM {

    /**
     * 注册 URI 注解初始化类
     */
    public static void register() {
        // The key and the class name are identical strings, and the singleton flag is false.
        ServiceLoader.put(IUriAnnotationInit.class,
                "com.sankuai.waimai.router.generated.UriAnnotationInit_935159a2ee5dc7df9d5ed9511a02f8dc",
                com.sankuai.waimai.router.generated.UriAnnotationInit_935159a2ee5dc7df9d5ed9511a02f8dc.class, false);
    }
}
