package com.sankuai.waimai.router.generated;

import com.hello.pet.livefeed.activity.PetSingleLiveActivity;
import com.pet.business.login.LoginUserAvatarActivity;
import com.pet.business.main.PetHomeMainPage;
import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

/**
 * The pet module's routes (default scheme and host): the pet home tab, the profile editor and the single live room.
 */
public class UriAnnotationInit_f1d1ad81d911bddc4e4ffc4dc12b3095 implements IUriAnnotationInit {

    @Override
    public void init(UriAnnotationHandler handler) {
        handler.register("", "", "/pet/homepage", new PetHomeMainPage());
        handler.register("", "", "/pet/avatar", LoginUserAvatarActivity.class);
        handler.register("", "", "/pet/secondflow", PetSingleLiveActivity.class);
    }
}
