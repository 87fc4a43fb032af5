/*
 * Keeps one listener in a static field, so the ID card screen and its presenter share the same
 * outcome receiver. Setting a listener replaces the previous one, and clearing sets it to null.
 */
package com.cytavel.userbundle.business.userinfoverify.idcardverify.listener;

import com.cytavel.user.service.services.account.check.listener.AccountCheckIdCardBaseListener;

public class IdCardVerifyListenerHolder {

    private static AccountCheckIdCardBaseListener listener;

    public static void setListener(AccountCheckIdCardBaseListener listener) {
        IdCardVerifyListenerHolder.listener = listener;
    }

    public static void clearListener() {
        listener = null;
    }

    public static AccountCheckIdCardBaseListener getListener() {
        return listener;
    }
}
