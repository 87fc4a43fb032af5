/*
 * Login state plus an observer channel: callers start a login or logout, and the notify methods
 * are how the outcome (success, cancel, failure or logout) reaches registered Observers through
 * the matching callback.
 */
package com.cytavel.platform.service.account;

import android.content.Context;

/**
 * Login state and login events of the app's account.
 */
public interface IAccountService {
    boolean isLogin();

    void startLogin(Context context);

    void startLogout(Context context);

    void registerObserver(Observer observer);

    void unregisterObserver(Observer observer);

    void notifyLoginSuccess();

    void notifyLoginCancel();

    void notifyLoginFailure();

    void notifyLogout();

    interface Observer {
        void onLoginSuccess();

        void onLoginCancel();

        void onLoginFailure();

        void onLogout();
    }
}
