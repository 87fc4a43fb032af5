package com.cytavel.atlas.application.task;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.cytavel.alipayauth.base.AliPayPlatform;
import com.cytavel.mobtechauth.provider.MobTechServiceProvider;
import com.cytavel.mobtechauth.utils.MobTechAuthUtil;
import com.cytavel.startup.task.Task;
import com.cytavel.thirdpartyauth.HelloThirdPartyAuth;
import com.cytavel.thirdpartyauth.init.config.PlatformConfig;
import com.cytavel.thirdpartyauth.module.quicklogin.QuickLoginPlatform;

/**
 * Sets the third-party sign-in SDKs up: Alipay authorisation, and the carriers' one-tap login with
 * the MobTech key and secret of the manifest ("Mob-AppKey", "Mob-AppSecret").
 */
public class HelloThirdPartyAuthTask extends Task {

    @Override
    public void run() {
        Context context = mContext.getApplicationContext();
        HelloThirdPartyAuth.registerPlatform("ALIPAY", new AliPayPlatform());
        Bundle metaData = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaData = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // the app's own package is always there
        }
        String appKey = metaData == null ? null : metaData.getString("Mob-AppKey");
        String appSecret = metaData == null ? null : metaData.getString("Mob-AppSecret");
        QuickLoginPlatform quickLogin = new QuickLoginPlatform(
                new MobTechServiceProvider(context, new PlatformConfig(appSecret, appKey)));
        quickLogin.init(context);
        HelloThirdPartyAuth.registerPlatform(MobTechAuthUtil.SDK_TYPE, quickLogin);
    }
}
