/*
 * Base listener whose start, finish, error and listener add/remove hooks all do nothing, so
 * subclasses override only the hooks they need.
 */
package com.cytavel.user.service.services.account.check.listener;

public class AccountCheckIdCardBaseListener {
    public void onStart() {
    }

    public void addListener(IAccountCheckIdCardCallbackListener listener) {
    }

    public void onFinish() {
    }

    public void removeListener(IAccountCheckIdCardCallbackListener listener) {
    }

    public void onError() {
    }
}
