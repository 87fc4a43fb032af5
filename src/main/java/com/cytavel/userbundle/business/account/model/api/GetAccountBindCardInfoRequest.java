package com.cytavel.userbundle.business.account.model.api;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseApiModel;
import java.io.Serializable;

/**
 * Asks for the name and ID card of the account that binds a withdrawal account.
 */
@ActionValue("user.account.bindCardInfo")
public class GetAccountBindCardInfoRequest extends BaseApiModel implements Serializable {
    private String userGuid;

    public GetAccountBindCardInfoRequest(String userGuid) {
        this.userGuid = userGuid;
    }

    public String getUserGuid() {
        return userGuid;
    }

    public void setUserGuid(String userGuid) {
        this.userGuid = userGuid;
    }
}
