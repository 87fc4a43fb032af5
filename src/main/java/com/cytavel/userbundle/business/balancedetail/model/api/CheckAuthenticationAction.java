package com.cytavel.userbundle.business.balancedetail.model.api;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseApiModel;
import java.io.Serializable;

/**
 * Asks for the certificate of the account that withdraws.
 */
@ActionValue("user.balance.checkAuthentication")
public class CheckAuthenticationAction extends BaseApiModel implements Serializable {
}
