package com.sankuai.waimai.router.generated;

import com.hello.pet.livefeed.activity.PetFindWithMapActivity;
import com.hello.pet.livefeed.activity.PetLiveTVActivity;
import com.hello.pet.livefeed.activity.PetMomentDetailActivity;
import com.hello.pet.livefeed.activity.PetOpenLiveActivity;
import com.hello.pet.livefeed.activity.PetVideoFullActivity;
import com.hello.pet.livefeed.goHome.activity.PetGoHomePushLiveActivity;
import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

/**
 * The live feed's routes (default scheme and host): finding a cat house on the map, starting a user live, the TV live room,
 * the moment list page, the pet-sitter's push page and the full-screen video (their parameters in the query).
 */
public class UriAnnotationInit_d18f8b2667b075de6f93245c149df86d implements IUriAnnotationInit {

    @Override
    public void init(UriAnnotationHandler handler) {
        handler.register("", "", "/pet/landMap", PetFindWithMapActivity.class);
        handler.register("", "", "/pet/startLive", PetOpenLiveActivity.class);
        handler.register("", "", "/pet/theaterDetail", PetLiveTVActivity.class);
        handler.register("", "", "/pet/momentDetail", PetMomentDetailActivity.class);
        handler.register("", "", "/pet/pureStartLive", PetGoHomePushLiveActivity.class);
        handler.register("", "", "/pet/videoFull", PetVideoFullActivity.class);
    }
}
