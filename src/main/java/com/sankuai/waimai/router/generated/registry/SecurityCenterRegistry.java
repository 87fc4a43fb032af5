/*
 * Registers the security-center module holder under two module interfaces and a service holder
 * under ISecurityCenterService; none of the three is a singleton.
 */
package com.sankuai.waimai.router.generated.registry;

import com.cytavel.routerprotocol.ILazyModule;
import com.cytavel.routerprotocol.service.IModule;
import com.cytavel.routerprotocol.service.securitycenter.ISecurityCenterService;
import com.sankuai.waimai.router.service.ServiceLoader;

public class SecurityCenterRegistry {

    /**
     * 注册服务实现
     */
    public static void register() {
        // SecurityCenterModuleHolder goes under both ILazyModule and IModule, with the same key
        // naming SecurityCenterModule, so both lookups need that exact string.
        ServiceLoader.put(ILazyModule.class,
                "com.cytavel.middle.securitycenter.SecurityCenterModule",
                com.cytavel.middle.securitycenter.SecurityCenterModuleHolder.class, false);
        // The service holder uses the short key "ISecurityCenterServiceKey" rather than a class
        // name.
        ServiceLoader.put(ISecurityCenterService.class,
                "ISecurityCenterServiceKey",
                com.cytavel.middle.securitycenter.service.SecurityCenterServiceHolder.class, false);
        ServiceLoader.put(IModule.class,
                "com.cytavel.middle.securitycenter.SecurityCenterModule",
                com.cytavel.middle.securitycenter.SecurityCenterModuleHolder.class, false);
    }
}
