package com.cytavel.userbundle.business.identityinfo.model.api;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseApiModel;
import java.io.Serializable;

/**
 * Asks for the account's masked real name and ID number.
 */
@ActionValue("user.account.identityInfo")
public class GetUserInfoDesensitizationAction extends BaseApiModel implements Serializable {
}
