package com.cytavel.userbundle.business.balancedetail.model.api;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseApiModel;
import java.io.Serializable;

/**
 * Asks what may be withdrawn and how.
 */
@ActionValue("user.balance.withdrawDetail")
public class WithdrawDetailAction extends BaseApiModel implements Serializable {
}
