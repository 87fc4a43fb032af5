/*
 * Presenter behind the ID card screen. verify shows loading, sends the number to IdCardService,
 * and turns the server's isMatch answer into a call on the listener from
 * IdCardVerifyListenerHolder. Failures go to the LoginRedirectPresenter base or appear as a
 * message on the view, or they open a single error dialog whose button clears the input for
 * another try. onDestroy detaches the view and empties the static holder.
 */
package com.cytavel.userbundle.business.userinfoverify.idcardverify.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.hello.pet.R;
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog;
import com.cytavel.bundlelibrary.business.presenter.impl.LoginRedirectPresenter;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.user.service.services.account.check.listener.AccountCheckIdCardBaseListener;
import com.cytavel.user.service.services.account.check.listener.AccountCheckIdCardCallBackListener;
import com.cytavel.user.service.services.account.check.listener.IAccountCheckIdCardCallbackListener;
import com.cytavel.userbundle.api.ServiceLocator;
import com.cytavel.userbundle.business.userinfoverify.idcardverify.IdCardService;
import com.cytavel.userbundle.business.userinfoverify.idcardverify.listener.IdCardVerifyListenerHolder;
import com.cytavel.userbundle.business.userinfoverify.idcardverify.model.api.CheckIdCardAction;
import com.cytavel.userbundle.business.userinfoverify.idcardverify.model.entity.CheckIdCardInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class IdCardVerifyPresenterImpl extends LoginRedirectPresenter implements UserIdCardVerifyPresenter {

    private View view;

    private EasyBikeDialog errorDialog;

    /**
     * A callback-style listener receives this on a "T" answer. When that listener later calls
     * onComplete, the screen closes, provided the view is still attached.
     */
    private IAccountCheckIdCardCallbackListener callbackListener = new IAccountCheckIdCardCallbackListener() {

        @Override
        public void onComplete() {
            if (view != null) {
                view.finish();
            }
        }
    };

    public IdCardVerifyPresenterImpl(Context context, View view) {
        super(context, view);
        this.view = view;
    }

    @Override
    public void verify(String idCard) {
        checkIdCard(idCard);
    }

    /**
     * Also used for unexpected isMatch values. A dialog is built only when none is showing, so a
     * failure that arrives while one is visible does not show its message.
     */
    @Override
    public void onFailed(int code, String msg) {
        hideLoadingView();

        EasyBikeDialog.Builder builder = new EasyBikeDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton(getString(R.string.fine), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        view.clearInput();
                        dialogInterface.dismiss();
                    }
                });
        if (errorDialog == null || !errorDialog.isShowing()) {
            errorDialog = builder.build();
            errorDialog.show();
        }
    }

    /**
     * Results are delivered on the main thread because every handler below updates views.
     */
    private void checkIdCard(final String idCard) {
        view.showLoading();
        ServiceLocator.INSTANCE.createPlatformService(IdCardService.class)
                .checkIdCard(new CheckIdCardAction(idCard))
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiObserver<CheckIdCardInfo>() {
                    @Override
                    public void onApiSuccess(CheckIdCardInfo accountCheckIdCardInfo) {
                        handleResult(accountCheckIdCardInfo);
                    }

                    public void handleResult(CheckIdCardInfo accountCheckIdCardInfo) {
                        super.onApiSuccess(accountCheckIdCardInfo);
                        view.hideLoading();
                        // Loading is already hidden here. If the response, its isMatch or the
                        // holder's listener is missing, nothing else happens and the screen stays
                        // open.
                        if (accountCheckIdCardInfo == null) return;
                        String isMatch = accountCheckIdCardInfo.getIsMatch();
                        if (TextUtils.isEmpty(isMatch)) return;
                        AccountCheckIdCardBaseListener listener = IdCardVerifyListenerHolder.getListener();
                        if (listener == null) return;
                        // Only "T" and "N" are handled. A callback-style listener either gets
                        // callbackListener added or removed, and the screen stays open. Any other
                        // listener is told onFinish or onError, and the screen closes at once. Any
                        // other non-empty value, such as "X", goes to onFailed with a generic
                        // error.
                        switch (isMatch) {
                            case "T":
                                if (listener instanceof AccountCheckIdCardCallBackListener) {
                                    listener.addListener(callbackListener);
                                } else {
                                    listener.onFinish();
                                    view.finish();
                                }
                                break;
                            case "N":
                                if (listener instanceof AccountCheckIdCardCallBackListener) {
                                    listener.removeListener(callbackListener);
                                } else {
                                    listener.onError();
                                    view.finish();
                                }
                                break;
                            default:
                                onFailed(0, getString(R.string.user_str_check_id_card_error));
                                break;
                        }
                    }

                    @Override
                    public void onApiFailed(int code, String message) {
                        // Code 111 hides loading and shows the server message on the view. Every
                        // other code goes to the presenter base class's onApiFailed, not to
                        // ApiObserver's version.
                        if (code == 111) {
                            hideLoadingView();
                            view.showMessage(message);
                        } else {
                            IdCardVerifyPresenterImpl.super.onApiFailed(code, message);
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Clearing the holder removes the listener registered for this check once the screen is
        // destroyed, even if no result has arrived.
        super.onDestroy();
        view = null;
        IdCardVerifyListenerHolder.clearListener();
    }
}
