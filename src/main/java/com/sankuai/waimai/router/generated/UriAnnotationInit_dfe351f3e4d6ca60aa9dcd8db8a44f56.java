package com.sankuai.waimai.router.generated;

import com.cytavel.allpay.sign.activity.PlatformSignUrlActivity;
import com.cytavel.platform.balance.activity.AddAliAccountMainActivity;
import com.cytavel.platform.balance.activity.AddAliAccountManualActivity;
import com.cytavel.platform.scan.v2.NewPlatformScanActivity;
import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

/**
 * The platform's routes (default scheme and host): the scan page, the payment sign page and the
 * pages adding an Alipay account (their card's style in the link's "dslUrl").
 */
public class UriAnnotationInit_dfe351f3e4d6ca60aa9dcd8db8a44f56 implements IUriAnnotationInit {

    @Override
    public void init(UriAnnotationHandler handler) {
        handler.register("", "", "/platform/scan", NewPlatformScanActivity.class);
        handler.register("", "", PlatformSignUrlActivity.SIGN_PATH, PlatformSignUrlActivity.class);
        handler.register("", "", "/platform/addAliAccount", AddAliAccountMainActivity.class);
        handler.register("", "", "/platform/addAliAccountManual", AddAliAccountManualActivity.class);
    }
}
