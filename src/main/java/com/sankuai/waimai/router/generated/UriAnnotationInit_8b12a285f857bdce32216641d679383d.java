/*
 * Maps seven /pet/ paths to user-centre activities and pages in the router's annotation handler.
 * Each call passes empty scheme and host strings and a class, with no interceptor. The handler
 * passed to init receives all seven registrations in the order written.
 */
package com.sankuai.waimai.router.generated;

import com.pet.virtual.main.PetFollowFansActivity;
import com.pet.virtual.main.PetMePage;
import com.pet.virtual.main.PetUserCenterActivity;
import com.pet.virtual.main.catgarden.PetCatGardenActivity;
import com.pet.virtual.main.setting.SettingActivity;
import com.pet.virtual.main.youngMode.PetYoungModeForgetPasswordActivity;
import com.pet.virtual.main.youngMode.PetYoungModeSettingActivity;
import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

/**
 * The user centre's routes (default scheme and host): the "me" tab, a user's centre, follow and
 * fans, settings, teen mode and the cat garden.
 */
public class UriAnnotationInit_8b12a285f857bdce32216641d679383d implements IUriAnnotationInit {

    @Override
    public void init(UriAnnotationHandler handler) {
        // Every path here shares the /pet/ prefix with the other pet route tables. A path
        // registered twice across these tables would point two initialisers at one route.
        handler.register("", "", "/pet/me", PetMePage.class);
        handler.register("", "", "/pet/minePage", PetUserCenterActivity.class);
        handler.register("", "", "/pet/fansFocus", PetFollowFansActivity.class);
        handler.register("", "", "/pet/setting", SettingActivity.class);
        handler.register("", "", "/pet/teenModeSetting", PetYoungModeSettingActivity.class);
        handler.register("", "", "/pet/teenModeForgetPassword", PetYoungModeForgetPasswordActivity.class);
        handler.register("", "", "/pet/cat_garden", PetCatGardenActivity.class);
    }
}
