package com.sankuai.waimai.router.generated;

import com.pet.circle.main.PetCirclePage;
import com.pet.circle.main.PostCardActivity;
import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

/**
 * The circle's routes (default scheme and host): the post page, and the circle tab of the home
 * page.
 */
public class UriAnnotationInit_9661fc5eb353e30d705233062365620a implements IUriAnnotationInit {

    @Override
    public void init(UriAnnotationHandler handler) {
        handler.register("", "", "/pet/publish", PostCardActivity.class);
        handler.register("", "", "/pet/circle", new PetCirclePage());
    }
}
