package com.cytavel.userbundle.business.login.model.api;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseApiModel;
import java.io.Serializable;

/**
 * The Alipay sign-in authorisation string request.
 */
@ActionValue("user.account.authInfo")
public class AuthAction extends BaseApiModel implements Serializable {
}
