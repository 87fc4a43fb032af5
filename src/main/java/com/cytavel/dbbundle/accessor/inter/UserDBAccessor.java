package com.cytavel.dbbundle.accessor.inter;

/**
 * The signed-in user's session and profile. Where callers use two names for one thing, the second
 * name leads to the first.
 */
public interface UserDBAccessor {
    String getToken();

    String getTicket();

    String getUserId();

    String getUserGuid();

    default String getGuid() {
        return getUserGuid();
    }

    String getUserNewId();

    String getMobilePhone();

    String getNickName();

    /**
     * Takes token, ticket, guid, id (the user id), userNewId, nickname and mobile from the login
     * JSON; keys it lacks leave the stored values as they are.
     */
    void saveLoginInfo(String loginInfoJson);

    default void updateLoginInfo(String loginInfoJson) {
        saveLoginInfo(loginInfoJson);
    }

    default void saveUserInfo(String loginInfoJson) {
        saveLoginInfo(loginInfoJson);
    }

    void saveMobile(String mobile);

    default void updateMobile(String mobile) {
        saveMobile(mobile);
    }

    /**
     * Drops token and ticket; the profile stays.
     */
    void clearToken();

    default void clearUserToken() {
        clearToken();
    }

    default void clearLoginInfo() {
        clearToken();
    }

    /**
     * Drops guid, ids, mobile and nickname; token and ticket stay.
     */
    void clearUserInfo();

    default void clearExtraInfo() {
        clearUserInfo();
    }

    /**
     * Drops everything stored for the user.
     */
    void clear();

    default void clearUser() {
        clear();
    }
}
