/*
 * Success gives whether it is open; failure gives a code and message.
 */
package com.cytavel.user.service.services.account.userinfo.listener;

public interface OnGetSecurityPswStatusListener {
    void onSuccess(boolean open);

    void onFailed(int code, String msg);
}
