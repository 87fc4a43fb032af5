/*
 * Maps five paths to user-module activities: init gets the router's annotation handler and
 * registers each path with empty scheme and host strings and no interceptor, so only the path
 * string tells these routes apart.
 */
package com.sankuai.waimai.router.generated;

import com.cytavel.userbundle.business.ThirdAuth.UserThirdAuthActivity;
import com.cytavel.userbundle.business.certificatephone.CertificateResultReconfirmActivity;
import com.cytavel.userbundle.business.login.LoginActivity;
import com.cytavel.userbundle.business.versionupdate.VersionUpdateActivity;
import com.cytavel.userbundle.pet.login.PetLandingLoginActivity;
import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

/**
 * The user module's routes (default scheme and host): login and the pet landing login, third-party
 * authorisation, the certified-phone result and the version update.
 */
public class UriAnnotationInit_37607406993d92b58fd480d2da39919b implements IUriAnnotationInit {

    @Override
    public void init(UriAnnotationHandler handler) {
        // The two empty strings are the scheme and host arguments; the path is the third, and the
        // activity class to start is the fourth.
        handler.register("", "", "/user/login", LoginActivity.class);
        handler.register("", "", "/user/landingLogin", PetLandingLoginActivity.class);
        handler.register("", "", "/user/thirdAuth", UserThirdAuthActivity.class);
        // This path uses the /user_bundle/business/ prefix rather than the /user/ prefix of its
        // neighbours, so links must spell it this way.
        handler.register("", "", "/user_bundle/business/certificate_result", CertificateResultReconfirmActivity.class);
        handler.register("", "", "/user/versionUpdate", VersionUpdateActivity.class);
    }
}
