package com.cytavel.user.service.services.execute.ali.callback;

/**
 * Told the result of an Alipay authorisation.
 */
public interface IAliAuthResultListener {
}
