/*
 * Presenter that reacts to a not-logged-in or expired-token signal. It shows a please-login
 * message, runs LogoutTask to wipe the session, and starts the login screen when that task reports
 * back. Control flows from notLoginOrTokenInvalid to notLoginOrTokenInvalidError to LogoutTask,
 * and onLogoutFinish is the last step.
 */
package com.cytavel.bundlelibrary.business.presenter.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.hello.pet.R;
import com.cytavel.bundlelibrary.business.command.inter.MustLoginCommand;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommand;
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutTask;
import com.cytavel.networking.http.core.callback.NotLoginCallback;

/**
 * 带跳转到登录页的业务presenter
 * 业务过程网络请求过程中可以跳转到登录页面
 */
public class LoginRedirectPresenter extends AbstractPresenter implements MustLoginCommand.Callback, LogoutCommand.Callback, NotLoginCallback {


    public LoginRedirectPresenter(Context context, ErrorMessageView errorMessageView) {
        super(context, errorMessageView);
    }

    /**
     * 在token 过期或者未登录情况下退出
     */
    @Override
    public void notLoginOrTokenInvalidError() {
        if (errorMessageView != null) {
            errorMessageView.showError(getString(R.string.str_please_login));
        }
        // Passing this as the callback is what makes onLogoutFinish run after the logout work.
        new LogoutTask(context, this).execute();
    }

    /**
     * 跳转到登录
     */
    @Override
    public void onLogoutFinish() {
        hideLoadingView();
        Intent intent = new Intent();
        // The login screen is named by a class-name string rather than a class reference; the
        // extra flags that the launch came from an invalid token.
        intent.setClassName(context, "com.cytavel.userbundle.business.login.LoginActivity");
        intent.putExtra("isFromTokenInValid", true);
        // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-Activity
        // context, such as the application context.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public final void notLoginOrTokenInvalid() {
        notLoginOrTokenInvalidError();
    }

}
