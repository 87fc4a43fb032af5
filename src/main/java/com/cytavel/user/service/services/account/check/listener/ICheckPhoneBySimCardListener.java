package com.cytavel.user.service.services.account.check.listener;

/**
 * The outcome of checking the account's mobile against the phone's SIM.
 */
public interface ICheckPhoneBySimCardListener {
    void onSuccess();

    void onFailed(int code, String msg);
}
