package com.sankuai.waimai.router.generated;

import com.cytavel.atlas.business.portal.PortalActivity;
import com.cytavel.atlas.business.portal.interceptor.RouterFlagsInterceptor;
import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

/**
 * The app module's routes (default scheme and host): the home page, opened over the pages above
 * it.
 */
public class UriAnnotationInit_33a16445f47aca30947b9c7960afa9a2 implements IUriAnnotationInit {

    @Override
    public void init(UriAnnotationHandler handler) {
        handler.register("", "", "/app/home", PortalActivity.class, new RouterFlagsInterceptor());
    }
}
