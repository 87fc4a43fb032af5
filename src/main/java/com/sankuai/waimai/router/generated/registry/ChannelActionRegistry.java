/*
 * Adds ChannelActionHolder to the IActionUpdateConfiguration entries, under a key that names a
 * ChannelAction class rather than the holder itself.
 */
package com.sankuai.waimai.router.generated.registry;

import com.cytavel.actionqueue.inter.IActionUpdateConfiguration;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ChannelActionRegistry {

    /**
     * 注册服务实现
     */
    public static void register() {
        // Not a singleton, and the key and the class differ.
        ServiceLoader.put(IActionUpdateConfiguration.class,
                "com.cytavel.advflowbundle.ChannelAction",
                com.cytavel.advflowbundle.ChannelActionHolder.class, false);
    }
}
