package com.cytavel.userbundle.business.userinfoverify.phoneverify.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.BaseView;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;

/**
 * The phone check screen: the SMS code sent to the phone, sent again after 60 seconds or by voice.
 */
public interface UserPhoneVerifyPresenter extends BasePresenter {
    void resendCode();

    void verifyCode(String code);

    void requestVoiceCode();

    interface View extends BaseView, ErrorMessageView, LoadingView, MessageView {
        void clearInput();

        void setResendText(String text);

        void setResendEnabled(boolean enabled);
    }
}
