/*
 * Sends phone, ID card and SIM-card checks on to the flows that carry them out. For the phone and
 * ID card checks, the caller's listener is first put into a static holder and only then is the
 * captcha flow or verify activity started. The flow runs later and does not get the listener as an
 * argument, so it must be able to find it in the holder. The SIM-card check hands its listener
 * straight to the verifier.
 */
package com.cytavel.userbundle.remote.service.accountcheck;

import android.app.Activity;
import android.content.Context;

import com.cytavel.user.service.services.account.check.IUserAccountCheckService;
import com.cytavel.user.service.services.account.check.listener.AccountCheckIdCardCallBackListener;
import com.cytavel.user.service.services.account.check.listener.AccountCheckIdCardListener;
import com.cytavel.user.service.services.account.check.listener.IAccountCheckPhoneListener;
import com.cytavel.user.service.services.account.check.listener.ICheckPhoneBySimCardListener;
import com.cytavel.userbundle.business.userinfoverify.idcardverify.UserIdCardVerifyActivity;
import com.cytavel.userbundle.business.userinfoverify.idcardverify.listener.IdCardVerifyListenerHolder;
import com.cytavel.userbundle.business.userinfoverify.phoneverify.captcha.CaptchaHelper;
import com.cytavel.userbundle.business.userinfoverify.phoneverify.listener.AccountCheckPhoneListenerHolder;
import com.cytavel.userbundle.business.userinfoverify.phoneverify.simcard.SimCardPhoneVerifier;

public class UserAccountCheckServiceImpl implements IUserAccountCheckService {
    @Override
    public void startCheckPhone(Activity activity, String phone, IAccountCheckPhoneListener accountCheckPhoneListener) {
        CaptchaHelper captchaHelper = new CaptchaHelper(activity);
        // The listener must be set in the holder before start(phone), so it is already there when
        // the captcha flow reports a result.
        AccountCheckPhoneListenerHolder.setListener(accountCheckPhoneListener);
        captchaHelper.start(phone);
    }

    @Override
    public void startCheckIdCard(Context context, String module, AccountCheckIdCardListener listener) {
        // Only the activity's context and module reach the screen, so the listener has to be
        // placed in the holder first.
        IdCardVerifyListenerHolder.setListener(listener);
        UserIdCardVerifyActivity.start(context, module);
    }

    @Override
    public void startCheckIdCard(Context context, String module, AccountCheckIdCardCallBackListener listener) {
        // Same path as the other overload; only the listener type differs, and both use the same
        // holder and activity.
        IdCardVerifyListenerHolder.setListener(listener);
        UserIdCardVerifyActivity.start(context, module);
    }

    @Override
    public void checkPhoneBySimCard(Context context, String module, ICheckPhoneBySimCardListener listener) {
        // No holder here: the listener goes straight to the verifier with the context and module.
        SimCardPhoneVerifier.checkPhone(context, module, listener);
    }
}
