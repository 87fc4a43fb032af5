/*
 * Registers the postcard upload and publish implementations, each keyed by its own fully qualified
 * class name.
 */
package com.sankuai.waimai.router.generated.registry;

import com.hello.pet.support.service.postcard.IPetPostUploadService;
import com.cytavel.routerprotocol.service.postcard.service.IPostcardPublishService;
import com.pet.circle.main.service.PostcardPublishServiceImpl;
import com.pet.circle.main.service.PostcardUploadServiceImpl;
import com.sankuai.waimai.router.service.ServiceLoader;

public class PostcardRegistry {

    /**
     * 注册服务实现
     */
    public static void register() {
        // The upload service passes false, so the loader does not keep it as a shared instance.
        ServiceLoader.put(IPetPostUploadService.class,
                "com.pet.circle.main.service.PostcardUploadServiceImpl",
                PostcardUploadServiceImpl.class, false);
        // The publish service passes true and is the only singleton of the two, so keep the two
        // flags distinct when editing either entry.
        ServiceLoader.put(IPostcardPublishService.class,
                "com.pet.circle.main.service.PostcardPublishServiceImpl",
                PostcardPublishServiceImpl.class, true);
    }
}
