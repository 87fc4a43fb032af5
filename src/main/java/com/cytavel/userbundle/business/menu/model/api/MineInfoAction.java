package com.cytavel.userbundle.business.menu.model.api;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseApiModel;
import java.io.Serializable;

/**
 * Asks for the "mine" page figures of the account.
 */
@ActionValue("user.account.mineInfo")
public class MineInfoAction extends BaseApiModel implements Serializable {
}
