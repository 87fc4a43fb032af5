package com.cytavel.user.service.services.account.userinfo;

/**
 * The logged-in user's details for other modules.
 */
public interface IUserInfoRemoteService {
    String getUserGuid();

    String getToken();

    String getMobilePhone();

    String getNickName();
}
