/*
 * Registers RequestServiceImpl as the IRequestService implementation under the key
 * "adsRequestService" whenever register() is called.
 */
package com.sankuai.waimai.router.generated.registry;

import com.cytavel.ads.library_ads_base.interfaces.IRequestService;
import com.cytavel.ads.service.RequestServiceImpl;
import com.sankuai.waimai.router.service.ServiceLoader;

public class AdsRequestRegistry {

    /**
     * 注册服务实现
     */
    public static void register() {
        // The last argument is true, so the loader keeps this service as a singleton.
        ServiceLoader.put(IRequestService.class,
                "adsRequestService",
                RequestServiceImpl.class, true);
    }
}
