package com.cytavel.user.service.services.account.check;

import android.app.Activity;
import android.content.Context;

import com.cytavel.user.service.services.account.check.listener.AccountCheckIdCardCallBackListener;
import com.cytavel.user.service.services.account.check.listener.AccountCheckIdCardListener;
import com.cytavel.user.service.services.account.check.listener.IAccountCheckPhoneListener;
import com.cytavel.user.service.services.account.check.listener.ICheckPhoneBySimCardListener;

/**
 * Checks that the user is the account's owner: by an SMS code to the phone, by the ID card, or by
 * the phone's SIM.
 */
public interface IUserAccountCheckService {
    void startCheckPhone(Activity activity, String phone, IAccountCheckPhoneListener accountCheckPhoneListener);

    void startCheckIdCard(Context context, String module, AccountCheckIdCardListener listener);

    void startCheckIdCard(Context context, String module, AccountCheckIdCardCallBackListener listener);

    void checkPhoneBySimCard(Context context, String module, ICheckPhoneBySimCardListener listener);
}
