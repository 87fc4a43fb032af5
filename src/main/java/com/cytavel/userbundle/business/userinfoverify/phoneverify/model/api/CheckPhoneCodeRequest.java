/*
 * Request bound to the user.validate.mobileCode API name and to the server URL read from the
 * current user environment at construction, with fields for a mobile number and code.
 */
package com.cytavel.userbundle.business.userinfoverify.phoneverify.model.api;

import com.cytavel.userbundle.environment.UserEnvironmentManager;
import com.cytavel.userbundle.netapi.UserEmptyApiRequest;

public class CheckPhoneCodeRequest extends UserEmptyApiRequest {

    private String mobile;
    private String code;

    public CheckPhoneCodeRequest() {
        super("user.validate.mobileCode", UserEnvironmentManager.getInstance().getEnvironment().getServerUrl());
    }
}
