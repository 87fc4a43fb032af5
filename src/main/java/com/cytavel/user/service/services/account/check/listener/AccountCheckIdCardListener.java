/*
 * Makes start, finish and error abstract, leaving listener add/remove as the base class's empty
 * methods.
 */
package com.cytavel.user.service.services.account.check.listener;

public abstract class AccountCheckIdCardListener extends AccountCheckIdCardBaseListener {
    @Override
    public abstract void onStart();

    @Override
    public abstract void onFinish();

    @Override
    public abstract void onError();
}
