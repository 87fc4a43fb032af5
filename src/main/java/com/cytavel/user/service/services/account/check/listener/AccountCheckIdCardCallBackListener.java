/*
 * Re-declares start and listener add/remove as abstract, so concrete subclasses must supply them,
 * while finish and error keep the base class's empty bodies.
 */
package com.cytavel.user.service.services.account.check.listener;

public abstract class AccountCheckIdCardCallBackListener extends AccountCheckIdCardBaseListener {
    @Override
    public abstract void onStart();

    @Override
    public abstract void addListener(IAccountCheckIdCardCallbackListener listener);

    @Override
    public abstract void removeListener(IAccountCheckIdCardCallbackListener listener);
}
