/*
 * Registers one IUriAnnotationInit implementation, keyed by its fully qualified class name, each
 * time register() is called.
 */
package com.sankuai.waimai.router.generated.registry;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.service.ServiceLoader;

public class UriRouteTableRegistryC {

    /**
     * 注册 URI 注解初始化类
     */
    public static void register() {
        // Key and class name match exactly, so a lookup must use the full generated-package name;
        // the entry is not a singleton.
        ServiceLoader.put(IUriAnnotationInit.class,
                "com.sankuai.waimai.router.generated.UriAnnotationInit_34526ef038e13519f242d7ba1e3d6eaa",
                com.sankuai.waimai.router.generated.UriAnnotationInit_34526ef038e13519f242d7ba1e3d6eaa.class, false);
    }
}
