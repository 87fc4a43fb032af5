package com.cytavel.user.service.services.pay;

import android.content.Context;

/**
 * Payment pages for the user module.
 */
public interface IPayService {
    void recharge(Context context);
}
