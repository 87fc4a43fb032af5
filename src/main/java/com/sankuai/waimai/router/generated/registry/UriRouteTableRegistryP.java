/*
 * Registers one IUriAnnotationInit implementation with the service loader each time register() is
 * called.
 */
package com.sankuai.waimai.router.generated.registry;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.service.ServiceLoader;

public class UriRouteTableRegistryP {

    /**
     * 注册 URI 注解初始化类
     */
    public static void register() {
        // A lookup must use this exact fully qualified name as the key; the entry is not a
        // singleton.
        ServiceLoader.put(IUriAnnotationInit.class,
                "com.sankuai.waimai.router.generated.UriAnnotationInit_99f6acc6356d89afb3a0742da9d8b3c7",
                com.sankuai.waimai.router.generated.UriAnnotationInit_99f6acc6356d89afb3a0742da9d8b3c7.class, false);
    }
}
