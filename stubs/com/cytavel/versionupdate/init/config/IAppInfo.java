// Stand-in for the maker's app-update library (com.cytavel.versionupdate), not to be had: what the update check asks of the app.
package com.cytavel.versionupdate.init.config;

public interface IAppInfo {
    String getCityGuid();

    String getCityCode();

    String getAdCode();

    String getSourceId();

    String getSystemCode();
}
