package com.cytavel.userbundle.business.balancedetail.model.api;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseApiModel;
import java.io.Serializable;

/**
 * Asks for the account balance.
 */
@ActionValue("user.balance.detail")
public class BalanceDetailAction extends BaseApiModel implements Serializable {
}
