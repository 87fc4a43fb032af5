/*
 * Adds StartupProtectionActionHolder to the IActionUpdateConfiguration entries, keyed by the name
 * of StartupProtectionAction.
 */
package com.sankuai.waimai.router.generated.registry;

import com.cytavel.actionqueue.inter.IActionUpdateConfiguration;
import com.sankuai.waimai.router.service.ServiceLoader;

public class StartupProtectionRegistry {

    /**
     * 注册服务实现
     */
    public static void register() {
        // The key names the action, but the class registered is its holder; the entry is not a
        // singleton.
        ServiceLoader.put(IActionUpdateConfiguration.class,
                "com.cytavel.startupprotect.protection.StartupProtectionAction",
                com.cytavel.startupprotect.protection.StartupProtectionActionHolder.class, false);
    }
}
