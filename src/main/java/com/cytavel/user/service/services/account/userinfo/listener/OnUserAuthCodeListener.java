package com.cytavel.user.service.services.account.userinfo.listener;

import com.cytavel.user.service.services.account.userinfo.model.entity.UserAuthCodeInfo;

/**
 * The outcome of asking for the user's authorisation code of a partner.
 */
public interface OnUserAuthCodeListener {
    void onSuccess(UserAuthCodeInfo info);

    void onFail(int code, String msg);
}
