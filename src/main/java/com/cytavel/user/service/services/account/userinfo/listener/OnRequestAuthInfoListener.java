/*
 * Result of IUserAccountService.requestAuth: an AccountAuthInfo, or an error code and message.
 */
package com.cytavel.user.service.services.account.userinfo.listener;

import com.cytavel.user.service.services.account.userinfo.model.entity.AccountAuthInfo;

public interface OnRequestAuthInfoListener {
    void onSuccess(AccountAuthInfo info);

    void onFailed(int code, String msg);
}
