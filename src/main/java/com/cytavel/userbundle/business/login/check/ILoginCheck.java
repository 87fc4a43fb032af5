package com.cytavel.userbundle.business.login.check;

import com.cytavel.bundlelibrary.business.presenter.common.BaseView;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.userbundle.business.login.check.zmfree.ILoginCheckZmFree;
import com.cytavel.userbundle.business.login.model.entity.LoginInfo;

/**
 * What follows a successful login: storing it and going on to the next page.
 */
public interface ILoginCheck {

    void onLoginSuccess(int loginType, LoginInfo loginInfo);

    void setOnLoginSuccessListener(OnLoginSuccessListener listener);

    interface View extends BaseView, ErrorMessageView, LoadingView, ILoginCheckZmFree.View {
    }

    /**
     * Takes over the jump after the login instead of the default one.
     */
    interface OnLoginSuccessListener {
        void onJumpPage();
    }
}
