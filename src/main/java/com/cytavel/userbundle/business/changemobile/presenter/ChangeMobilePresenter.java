/*
 * Contract between the change-mobile screen and its presenter. The presenter reads its start
 * Intent, runs the old-mobile check, the new-mobile check and the final bind with the SMS code. It
 * then drives the View through countdown, send-button, hint, login-hint and visibility calls.
 */
package com.cytavel.userbundle.business.changemobile.presenter;

import android.content.Intent;

import com.cytavel.bundlelibrary.business.presenter.common.LoadingMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;
import com.cytavel.userbundle.business.changemobile.bindmobile.IChangeBindMobile;

/**
 * The change-mobile screen: verify the old mobile (step 3), then bind the new one with its SMS
 * code (step 2).
 */
public interface ChangeMobilePresenter extends BasePresenter {

    void handleIntent(Intent intent);

    void verifyOldMobile(String mobile);

    void checkNewMobile(String mobile);

    void bindMobile(String mobile, String code);

    /**
     * The View also takes the bind-mobile, loading and message callbacks of its parent interfaces,
     * so one screen object receives all of them.
     */
    interface View extends IChangeBindMobile.View, LoadingMessageView, MessageView {
        void setViewType(int type);

        void stopCountDown();

        void startCountDown();

        void setSendCodeBtnEnable(boolean sendCodeBtnEnable);

        void showLoggedInHint();

        void setContentVisible(boolean visible);

        void setHintText(String hint);
    }
}
