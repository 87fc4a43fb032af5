package com.cytavel.user.service.services.account.check.listener;

/**
 * Told when the ID-card check has finished.
 */
public interface IAccountCheckIdCardCallbackListener {
    void onComplete();
}
