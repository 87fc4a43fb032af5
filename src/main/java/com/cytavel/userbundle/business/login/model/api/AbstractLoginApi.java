/*
 * Base for login requests: points each one at the current environment's server host and sets
 * system code "62" on it.
 */
package com.cytavel.userbundle.business.login.model.api;

import com.cytavel.userbundle.environment.UserEnvironmentManager;
import com.cytavel.userbundle.netapi.UserApiRequest;

public abstract class AbstractLoginApi<Data> extends UserApiRequest<Data> {

    public AbstractLoginApi(String urlMethodName) {
        super(urlMethodName, UserEnvironmentManager.getInstance().getEnvironment().getServerHost());
        setSystemCode("62");
    }
}
