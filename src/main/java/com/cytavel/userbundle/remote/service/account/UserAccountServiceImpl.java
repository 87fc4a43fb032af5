/*
 * Implements the account service for the user bundle. Login state comes from the stored token, and
 * remote-service objects are created fresh on each call. Third-party authorization goes through an
 * AuthDialogController that is created lazily. Two network queries, account auth info and
 * security-password status, deliver their results to listeners on the main thread. It also builds,
 * but does not show, a dialog that guides the user to set a security password. The controller
 * field is the only state shared between calls: getUserAuthInfo creates and attaches it, and
 * cancelUserAuth acts only if it already exists.
 */
package com.cytavel.userbundle.remote.service.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.hello.pet.R;
import com.cytavel.dbbundle.accessor.DbAccessorManager;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.ui.app.dialog.AlertDialog2;
import com.cytavel.ui.app.dialog.HMUIDialogHelper;
import com.cytavel.ui.app.dialog.HMUIDialogHelper.Builder04;
import com.cytavel.ui.app.dialog.IDialogContentProvider.DialogContentProvider;
import com.cytavel.user.service.services.account.IUserAccountService;
import com.cytavel.user.service.services.account.mineInfo.IMineInfoRemoteService;
import com.cytavel.user.service.services.account.userinfo.IUserInfoRemoteService;
import com.cytavel.user.service.services.account.userinfo.listener.OnGetSecurityPswStatusListener;
import com.cytavel.user.service.services.account.userinfo.listener.OnOpenFzUrlListener;
import com.cytavel.user.service.services.account.userinfo.listener.OnRequestAuthInfoListener;
import com.cytavel.user.service.services.account.userinfo.listener.OnUserAuthCodeListener;
import com.cytavel.user.service.services.account.userinfo.model.entity.AccountAuthInfo;
import com.cytavel.userbundle.api.ServiceLocator;
import com.cytavel.userbundle.business.auth.oyoauth.AuthDialogController;
import com.cytavel.userbundle.business.login.datasource.LoginService;
import com.cytavel.userbundle.business.login.model.api.AuthAction;
import com.cytavel.userbundle.business.securitypsw.set.SetUserSecurityPSWActivity;
import com.cytavel.userbundle.business.setinfo.model.SetInfoService;
import com.cytavel.userbundle.business.setinfo.model.api.CheckSecurityPSWStatusAction;
import com.cytavel.userbundle.remote.service.mineinfo.MineInfoRemoteImpl;
import com.cytavel.userbundle.remote.service.userinfo.UserInfoRemoteImpl;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class UserAccountServiceImpl implements IUserAccountService {

    /**
     * Created on the first authType 0 request and reused afterwards; each request attaches it to
     * the activity passed in.
     */
    private AuthDialogController oyoAuthManager;

    @Override
    public boolean isLogin() {
        // Logged in means a non-empty stored token, so both null and "" count as logged out.
        String token = DbAccessorManager.getInstance().getUserAccessor().getToken();
        return !TextUtils.isEmpty(token);
    }

    @Override
    public IUserInfoRemoteService getUserInfoRemoteService() {
        // A new instance is returned on each call; nothing is cached.
        return new UserInfoRemoteImpl();
    }

    @Override
    public IMineInfoRemoteService getMineInfo() {
        return new MineInfoRemoteImpl();
    }

    @Override
    public void getUserAuthInfo(Activity activity, String bicycleType, int authType, OnUserAuthCodeListener onUserAuthCodeListener) {
        // Only authType 0 is handled; for any other value nothing happens and the listener is
        // never called.
        if (authType == 0) {
            if (null == oyoAuthManager) {
                oyoAuthManager = new AuthDialogController();
            }
            // Attaching on every call points a reused controller at the current activity before
            // authorize runs.
            oyoAuthManager.attach(activity);
            oyoAuthManager.authorize(bicycleType, "101", onUserAuthCodeListener);
        }
    }

    @Override
    public void getUserAuthInfo(Activity activity, int authType, OnUserAuthCodeListener onUserAuthCodeListener) {
        // Convenience overload that sends an empty bicycleType and otherwise behaves the same.
        getUserAuthInfo(activity, "", authType, onUserAuthCodeListener);
    }

    @Override
    public void cancelUserAuth(int authType) {
        if (authType == 0) {
            // Before any authType 0 request the controller is still null and this call does
            // nothing.
            if (oyoAuthManager != null){
                oyoAuthManager.onPortalShown();
            }
        }
    }

    @Override
    public void requestAuth(final OnRequestAuthInfoListener authListener) {
        AuthAction authAction = new AuthAction();

        // The AccountAuthInfo body is given to the listener as received, null included, with no
        // conversion.
        ServiceLocator.INSTANCE.createPlatformService(LoginService.class)
                .requestAccountAuthInfo(authAction)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<AccountAuthInfo>() {
                    @Override
                    public void onApiSuccess(AccountAuthInfo t) {
                        handleAccountAuthInfo(t);
                    }

                    public void handleAccountAuthInfo(AccountAuthInfo body) {
                        // super.onApiSuccess is called here because onApiSuccess delegates to this
                        // method instead of calling it directly.
                        super.onApiSuccess(body);
                        if (authListener != null) {
                            authListener.onSuccess(body);
                        }
                    }

                    @Override
                    public void onApiFailed(int errorCode, String msg) {
                        super.onApiFailed(errorCode, msg);
                        if (authListener != null) {
                            authListener.onFailed(errorCode, msg);
                        }
                    }
                });
    }

    @Override
    public boolean hasAliBcAuth() {
        return false;
    }

    @Override
    public void openFzUrl(Activity activity, String url, WebView webView, WebViewClient webViewClient,
                          WebChromeClient webChromeClient,
                          OnOpenFzUrlListener onOpenFzUrlListener) {
    }

    @Override
    public void checkSecurityPswStatus(final OnGetSecurityPswStatusListener listener) {
        CheckSecurityPSWStatusAction checkSecurityPSWStatusAction = new CheckSecurityPSWStatusAction();
        ServiceLocator.INSTANCE
                .createPlatformService(SetInfoService.class)
                .checkSecurityPSWStatus(checkSecurityPSWStatusAction)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<Boolean>() {
                    @Override
                    public void onApiSuccess(Boolean t) {
                        handleSecurityPswStatus(t);
                    }

                    public void handleSecurityPswStatus(Boolean open) {
                        super.onApiSuccess(open);
                        // A null status ends the callback without calling onSuccess or onFailed,
                        // so the listener gets no answer in that case.
                        if (open == null) {
                            return;
                        }
                        // listener is used here and in onApiFailed without a null check, so
                        // callers must pass a non-null listener.
                        listener.onSuccess(open);
                    }

                    @Override
                    public void onApiFailed(int errorCode, String msg) {
                        listener.onFailed(errorCode, msg);
                    }
                });
    }

    @Override
    public Dialog getSetSecurityPSWGuideDialog(final Context context) {
        // The caller receives the dialog and decides when to show it.
        Builder04 builder = new Builder04(context)
                .setMessage(context.getString(R.string.user_string_security_psw_dialog_tips_content_text));

        DialogContentProvider dialogCancelButton = new DialogContentProvider();
        dialogCancelButton.setText(context.getString(R.string.user_string_security_psw_dialog_tips_cancel_text));
        dialogCancelButton.setType(1);
        dialogCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissDialog works from the clicked button's view, so the handler needs no
                // reference to the dialog itself.
                HMUIDialogHelper.dismissDialog(v);
            }
        });

        DialogContentProvider dialogGoSettingSecurityPswButton = new DialogContentProvider();
        dialogGoSettingSecurityPswButton.setText(context.getString(R.string.user_string_security_psw_dialog_tips_go_setting_text));
        dialogGoSettingSecurityPswButton.setType(0);
        dialogGoSettingSecurityPswButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed first, and then the security-password setup screen opens
                // with a null second argument.
                HMUIDialogHelper.dismissDialog(v);
                SetUserSecurityPSWActivity.start(context, null);
            }
        });
        builder.addButton(dialogCancelButton);
        builder.addButton(dialogGoSettingSecurityPswButton);

        AlertDialog2 alertDialog = builder.build();
        // Outside touches do not close this dialog, but the back key does, because cancelable is
        // true.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(true);
        return alertDialog;
    }
}
