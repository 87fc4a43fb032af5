// Stands in for Alibaba Baichuan's Taobao sign-in (not served). No Taobao client or account can be
// reached here: sign-in fails unless the run names the account the Taobao client would sign in
// (setAccount), as a payment stand-in stays unpaid unless told otherwise. Sign-out clears the session.
package com.alibaba.baichuan.trade.biz.login;

public class AlibcLogin {

    public static final int NO_TAOBAO_CLIENT = 10003;

    private static final AlibcLogin INSTANCE = new AlibcLogin();

    private Session account;
    private Session session;

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    /** Names the Taobao account (open id, nick, granted token and its expiry) that sign-in gives; a null open id names none. */
    public void setAccount(String openId, String nick, String accessToken, String expireTime) {
        if (openId == null) {
            account = null;
            return;
        }
        Session s = new Session();
        s.openId = openId;
        s.nick = nick;
        s.topAccessToken = accessToken;
        s.topExpireTime = expireTime;
        account = s;
    }

    public void showLogin(AlibcLoginCallback callback) {
        if (account == null) {
            callback.onFailure(NO_TAOBAO_CLIENT, "taobao client not installed");
            return;
        }
        session = account;
        callback.onSuccess(0, session.openId, session.nick);
    }

    public boolean isLogin() {
        return session != null;
    }

    public Session getSession() {
        return session;
    }

    public void logout(AlibcLoginCallback callback) {
        if (session == null) {
            callback.onFailure(-1, "not signed in");
            return;
        }
        session = null;
        callback.onSuccess(0, null, null);
    }
}
