package com.cytavel.userbundle.business.setinfo.model.api;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseApiModel;
import java.io.Serializable;

/**
 * Asks whether the account has a security password.
 */
@ActionValue("user.account.securityPswStatus")
public class CheckSecurityPSWStatusAction extends BaseApiModel implements Serializable {
}
