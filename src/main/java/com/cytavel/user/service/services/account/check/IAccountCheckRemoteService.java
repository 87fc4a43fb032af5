package com.cytavel.user.service.services.account.check;

import android.content.Context;

import com.cytavel.user.service.services.account.check.listener.IAccountCheckRemoteServiceListener;

/**
 * The account's funds status for other modules.
 */
public interface IAccountCheckRemoteService {
    void loadFundsInfo(Context context, IAccountCheckRemoteServiceListener listener);
}
