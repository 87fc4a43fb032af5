package com.cytavel.user.service.services.account.check.listener;

/**
 * The outcome of a phone check by SMS code.
 */
public interface IAccountCheckPhoneListener {
    void onCheckSuccess();

    void onCancel();
}
