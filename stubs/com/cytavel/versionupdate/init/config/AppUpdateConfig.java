// Stand-in for the maker's app-update library (com.cytavel.versionupdate), not to be had: the update check's settings.
package com.cytavel.versionupdate.init.config;

import retrofit2.Retrofit;

public class AppUpdateConfig {

    private Retrofit retrofit;
    private IAppInfo appInfo;

    public void setRetrofit(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    public void setAppInfo(IAppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public IAppInfo getAppInfo() {
        return appInfo;
    }
}
