/*
 * Registers one IUriAnnotationInit implementation with the service loader when register() runs.
 */
package com.sankuai.waimai.router.generated.registry;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.service.ServiceLoader;

public class UriRouteTableRegistryJ {

    /**
     * 注册 URI 注解初始化类
     */
    public static void register() {
        // The key is the class's full name, and the false flag leaves it without a shared
        // instance.
        ServiceLoader.put(IUriAnnotationInit.class,
                "com.sankuai.waimai.router.generated.UriAnnotationInit_6f3de2800ef942f58db170167e6712d2",
                com.sankuai.waimai.router.generated.UriAnnotationInit_6f3de2800ef942f58db170167e6712d2.class, false);
    }
}
