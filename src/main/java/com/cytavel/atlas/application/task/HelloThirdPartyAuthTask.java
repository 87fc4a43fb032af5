/*
 * Registers two sign-in platforms with HelloThirdPartyAuth: an Alipay platform first, then a
 * one-tap login platform built from the MobTech key and secret resources.
 */
package com.cytavel.atlas.application.task;

import android.content.Context;

import com.cytavel.alipayauth.base.AliPayPlatform;
import com.cytavel.mobtechauth.provider.MobTechServiceProvider;
import com.cytavel.mobtechauth.utils.MobTechAuthUtil;
import com.cytavel.startup.task.Task;
import com.cytavel.thirdpartyauth.HelloThirdPartyAuth;
import com.cytavel.thirdpartyauth.init.config.PlatformConfig;
import com.cytavel.thirdpartyauth.module.quicklogin.QuickLoginPlatform;
import com.hello.pet.R;

/**
 * Sets the third-party sign-in SDKs up: Alipay authorisation, and the carriers' one-tap login with
 * the app's MobTech key and secret (resources mob_app_key, mob_app_secret).
 */
public class HelloThirdPartyAuthTask extends Task {

    @Override
    public void run() {
        // The application context is what the SDKs keep, so they never hold a shorter-lived
        // context.
        Context context = mContext.getApplicationContext();
        HelloThirdPartyAuth.registerPlatform("ALIPAY", new AliPayPlatform());
        String appKey = context.getString(R.string.mob_app_key);
        String appSecret = context.getString(R.string.mob_app_secret);
        // PlatformConfig takes the secret first and the key second, so swapping them breaks
        // authentication.
        QuickLoginPlatform quickLogin = new QuickLoginPlatform(
                new MobTechServiceProvider(context, new PlatformConfig(appSecret, appKey)));
        // The one-tap platform is initialised before it is registered, so callers never get an
        // uninitialised platform.
        quickLogin.init(context);
        HelloThirdPartyAuth.registerPlatform(MobTechAuthUtil.SDK_TYPE, quickLogin);
    }
}
