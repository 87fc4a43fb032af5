/*
 * Keeps one IAccountCheckPhoneListener in a static field; setting replaces any earlier listener,
 * and the phone-verify presenter reads it after a successful check and clears it on destroy.
 */
package com.cytavel.userbundle.business.userinfoverify.phoneverify.listener;

import com.cytavel.user.service.services.account.check.listener.IAccountCheckPhoneListener;

public class AccountCheckPhoneListenerHolder {

    public static IAccountCheckPhoneListener listener;

    public static void setListener(IAccountCheckPhoneListener listener) {
        AccountCheckPhoneListenerHolder.listener = listener;
    }

    public static void clearListener() {
        listener = null;
    }

    public static IAccountCheckPhoneListener getListener() {
        return listener;
    }
}
