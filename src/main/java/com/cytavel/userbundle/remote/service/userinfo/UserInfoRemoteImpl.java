/*
 * Gives other modules the current user's guid, token, mobile phone and nickname. Each call reads
 * its value fresh from the database layer's user accessor. Nothing is cached here, so each getter
 * reflects whatever that accessor currently holds.
 */
package com.cytavel.userbundle.remote.service.userinfo;

import com.cytavel.dbbundle.accessor.DbAccessorManager;
import com.cytavel.user.service.services.account.userinfo.IUserInfoRemoteService;

/**
 * 二方提供的我的信息
 */
public class UserInfoRemoteImpl implements IUserInfoRemoteService {

    @Override
    public String getUserGuid() {
        return DbAccessorManager.getInstance().getUserAccessor().getUserGuid();
    }

    @Override
    public String getToken() {
        return DbAccessorManager.getInstance().getUserAccessor().getToken();
    }

    @Override
    public String getMobilePhone() {
        return DbAccessorManager.getInstance().getUserAccessor().getMobilePhone();
    }

    @Override
    public String getNickName() {
        return DbAccessorManager.getInstance().getUserAccessor().getNickName();
    }
}
