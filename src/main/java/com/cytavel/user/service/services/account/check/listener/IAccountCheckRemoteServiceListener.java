/*
 * Result of loadFundsInfo: the funds info, or an error code and message.
 */
package com.cytavel.user.service.services.account.check.listener;

import com.cytavel.user.service.services.account.check.model.FundsInfoRemote;

public interface IAccountCheckRemoteServiceListener {
    void onSuccess(FundsInfoRemote info);

    void onFailed(int code, String msg);
}
