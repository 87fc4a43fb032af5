package com.sankuai.waimai.router.generated.registry;

import com.cytavel.routerprotocol.service.homepage.action.ActionHandler;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ScanActionRegistry {

    /**
     * 注册服务实现
     */
    public static void register() {
        // The scan page's action handler key; PageStayActionHandler is the scan package's one
        // handler and claims the scan page's stay actions.
        ServiceLoader.put(ActionHandler.class,
                "com.cytavel.platform.scan.kernal.action.ScanPageActionHandler",
                com.cytavel.platform.scan.kernal.stay.PageStayActionHandler.class, false);
    }
}
