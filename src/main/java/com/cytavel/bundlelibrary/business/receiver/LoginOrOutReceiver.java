/*
 * Compares each broadcast's action with the two constants and calls the matching listener method;
 * any other action is ignored. The listener is held in a plain field, so broadcasts that arrive
 * before setOnLoginOrOutListener are called are dropped.
 */
package com.cytavel.bundlelibrary.business.receiver;

import android.content.Context;
import android.content.Intent;

/**
 * Hears the app's login ("com.cytavel.login.action") and logout ("com.cytavel.logout.action")
 * broadcasts and passes them to its listener.
 */
public class LoginOrOutReceiver extends BaseReceiver {

    public static final String ACTION_LOGIN = "com.cytavel.login.action";
    public static final String ACTION_LOGOUT = "com.cytavel.logout.action";

    private OnLoginOrOutListener listener;

    public void setOnLoginOrOutListener(OnLoginOrOutListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no listener or a null intent, the broadcast is dropped.
        if (listener == null || intent == null) return;
        // Calling equals on the constant also handles an intent with a null action.
        if (ACTION_LOGIN.equals(intent.getAction())) {
            listener.onLoginSuccess();
        } else if (ACTION_LOGOUT.equals(intent.getAction())) {
            listener.onLogoutSuccess();
        }
    }

    public interface OnLoginOrOutListener {
        void onLoginSuccess();

        void onLogoutSuccess();
    }
}
