package com.sankuai.waimai.router.generated.registry;

import com.cytavel.routerprotocol.service.homepage.action.ActionHandler;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ScanActionRegistry {

    /**
     * 注册服务实现
     */
    public static void register() {
        // Key names ScanPageActionHandler in kernal.action, but PageStayActionHandler from
        // kernal.stay is loaded.
        ServiceLoader.put(ActionHandler.class,
                "com.cytavel.platform.scan.kernal.action.ScanPageActionHandler",
                com.cytavel.platform.scan.kernal.stay.PageStayActionHandler.class, false);
    }
}
