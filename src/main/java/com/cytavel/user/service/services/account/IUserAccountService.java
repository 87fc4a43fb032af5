/*
 * Contract through which other modules reach the user's account. It offers boolean checks such as
 * isLogin and hasAliBcAuth, accessors for two sub-services, and requests whose results come back
 * through the listener passed in.
 */
package com.cytavel.user.service.services.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cytavel.user.service.services.account.mineInfo.IMineInfoRemoteService;
import com.cytavel.user.service.services.account.userinfo.IUserInfoRemoteService;
import com.cytavel.user.service.services.account.userinfo.listener.OnGetSecurityPswStatusListener;
import com.cytavel.user.service.services.account.userinfo.listener.OnOpenFzUrlListener;
import com.cytavel.user.service.services.account.userinfo.listener.OnRequestAuthInfoListener;
import com.cytavel.user.service.services.account.userinfo.listener.OnUserAuthCodeListener;

/**
 * The user's account for other modules: login state, user details, authorisations and the
 * security password.
 */
public interface IUserAccountService {
    boolean isLogin();

    IUserInfoRemoteService getUserInfoRemoteService();

    IMineInfoRemoteService getMineInfo();

    /**
     * Two overloads; this one also takes a bicycleType string, the other only the auth type.
     */
    void getUserAuthInfo(Activity activity, String bicycleType, int authType, OnUserAuthCodeListener onUserAuthCodeListener);

    void getUserAuthInfo(Activity activity, int authType, OnUserAuthCodeListener onUserAuthCodeListener);

    /**
     * Takes only the auth type, the same int that getUserAuthInfo receives.
     */
    void cancelUserAuth(int authType);

    void requestAuth(OnRequestAuthInfoListener authListener);

    boolean hasAliBcAuth();

    /**
     * The caller hands over its own WebView and both clients together with the listener.
     */
    void openFzUrl(Activity activity, String url, WebView webView, WebViewClient webViewClient,
                   WebChromeClient webChromeClient, OnOpenFzUrlListener onOpenFzUrlListener);

    void checkSecurityPswStatus(OnGetSecurityPswStatusListener listener);

    Dialog getSetSecurityPSWGuideDialog(Context context);
}
