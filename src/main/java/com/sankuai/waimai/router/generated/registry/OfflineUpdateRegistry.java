/*
 * Adds ActionUpdater to the IActionUpdateConfiguration entries, under a key that names
 * OfflineUpdateAction in a gray package.
 */
package com.sankuai.waimai.router.generated.registry;

import com.cytavel.actionqueue.inter.IActionUpdateConfiguration;
import com.sankuai.waimai.router.service.ServiceLoader;

public class OfflineUpdateRegistry {

    /**
     * 注册服务实现
     */
    public static void register() {
        // The key does not match ActionUpdater's own class name, so lookups must use this string;
        // the entry is not a singleton.
        ServiceLoader.put(IActionUpdateConfiguration.class,
                "com.cytavel.h5offline.gray.OfflineUpdateAction",
                com.cytavel.h5offline.action.ActionUpdater.class, false);
    }
}
