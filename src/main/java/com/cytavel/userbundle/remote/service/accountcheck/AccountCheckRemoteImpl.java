/*
 * Turns the cached user account into the remote account-check result.
 * UserAccountCache.INSTANCE.load reports through one of two callbacks. On success, account status,
 * cert status and freeze-return fault are copied into a FundsInfoRemote. On failure, the code and
 * message are passed on unchanged. Both callbacks do nothing when the caller passed a null
 * listener.
 */
package com.cytavel.userbundle.remote.service.accountcheck;

import android.content.Context;

import com.cytavel.platform.accountinfo.listener.OnLoadFailListener;
import com.cytavel.platform.accountinfo.listener.OnLoadSuccessListener;
import com.cytavel.platform.accountinfo.useraccount.UserAccountCache;
import com.cytavel.platform.accountinfo.useraccount.model.UserAccountInfo;
import com.cytavel.user.service.services.account.check.IAccountCheckRemoteService;
import com.cytavel.user.service.services.account.check.listener.IAccountCheckRemoteServiceListener;
import com.cytavel.user.service.services.account.check.model.FundsInfoRemote;

/**
 * 二方提供的用户类型验证
 */
public class AccountCheckRemoteImpl implements IAccountCheckRemoteService {

    @Override
    public void loadFundsInfo(Context context, final IAccountCheckRemoteServiceListener listener) {
        UserAccountCache.INSTANCE.load(context, new OnLoadSuccessListener<UserAccountInfo>() {
            @Override
            public void onLoadSuccess(UserAccountInfo userAccountInfo) {
                if (null != listener) {
                    // info stays null when the cache delivers a null account, so the caller gets
                    // onSuccess(null), not onFailed, and must handle a null result.
                    FundsInfoRemote info = null;
                    if (userAccountInfo != null) {
                        // 给三方返回的数据
                        info = new FundsInfoRemote();
                        info.setAccountStatus(userAccountInfo.getAccountStatus());
                        info.setCertStatus(userAccountInfo.getCertStatus());
                        info.setFreezeReturnFault(userAccountInfo.getFreezeReturnFault());
                    }
                    listener.onSuccess(info);
                }
            }
        }, new OnLoadFailListener() {
            @Override
            public void onLoadFail(int code, String msg) {
                if (null != listener) {
                    // The cache's failure code and message are passed through as they are, with no
                    // mapping.
                    listener.onFailed(code, msg);
                }
            }
        });
    }
}
