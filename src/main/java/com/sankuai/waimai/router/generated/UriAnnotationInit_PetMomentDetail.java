package com.sankuai.waimai.router.generated;

import com.hello.pet.livefeed.activity.PetMomentDetailActivity;
import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

/**
 * The live feed's moment detail route (default scheme and host): the moment list page, its
 * parameters in the query.
 */
public class UriAnnotationInit_PetMomentDetail implements IUriAnnotationInit {

    @Override
    public void init(UriAnnotationHandler handler) {
        handler.register("", "", "/pet/momentDetail", PetMomentDetailActivity.class);
    }
}
