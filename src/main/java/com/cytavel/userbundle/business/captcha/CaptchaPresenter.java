/*
 * Requests an SMS verification code and, when the server asks for it, shows an image captcha
 * dialog whose answer is sent back through the same request. requestCaptcha stores the mobile,
 * token, captcha type and callback, and submitCaptcha and refreshCaptchaImage reuse those fields,
 * so requestCaptcha has to run first. Each response goes to handleCaptchaInfo, which either
 * finishes the flow, shows an image-error dialog with a new image, or shows or updates the captcha
 * dialog. The captcha view and the two dialogs are shared across these calls and are released in
 * dismissCaptchaDialog and onDestroy.
 */
package com.cytavel.userbundle.business.captcha;

import android.content.Context;
import android.content.DialogInterface;

import androidx.lifecycle.Lifecycle;

import com.hello.pet.R;
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog;
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.user.service.services.views.presenter.IImageCaptchaLoginViewPresenter;
import com.cytavel.userbundle.business.login.datasource.LoginService;
import com.cytavel.userbundle.business.login.model.api.CaptchaAction;
import com.cytavel.userbundle.business.login.model.api.ImageCaptchaAction;
import com.cytavel.userbundle.business.login.model.entity.CaptchaInfo;
import com.cytavel.userbundle.business.login.view.ImageCaptchaDialog;
import com.cytavel.userbundle.business.login.view.ImageCaptchaLoginView;
import com.cytavel.userbundle.api.ApiServiceLocator;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class CaptchaPresenter extends AbstractPresenter implements ICaptcha {

    private ICaptcha.View view;

    /**
     * Values compared against CaptchaInfo.getImageStatus in handleCaptchaInfo.
     */
    public static final int STATUS_SHOW_CAPTCHA = 1;
    public static final int STATUS_IMAGE_ERROR = 2;
    public static final int STATUS_CODE_3 = 3;
    public static final int STATUS_CODE_4 = 4;

    /**
     * The captcha input view inside captchaDialog; it is null whenever no dialog flow is active.
     */
    private ImageCaptchaLoginView captchaView;
    private ImageCaptchaDialog captchaDialog;
    private EasyBikeDialog errorDialog;

    private int captchaType;
    private String mobile;
    private String token;
    private ICaptchaCallback captchaCallback;
    private IImageCaptchaLoginViewPresenter.OnCaptchaImageListener imageListener;

    public CaptchaPresenter(Context context, ICaptcha.View v, IImageCaptchaLoginViewPresenter.OnCaptchaImageListener imageListener) {
        super(context, v);
        this.context = context;
        this.view = v;
        this.imageListener = imageListener;
    }

    @Override
    public void requestCaptcha(String mobile, String token, String clientToken, int captchaType, final ICaptchaCallback callback) {
        this.captchaType = captchaType;
        this.token = token;
        this.captchaCallback = callback;
        this.mobile = mobile;
        ApiServiceLocator.INSTANCE.createService(LoginService.class)
                .sendCaptcha(new CaptchaAction(clientToken, token, mobile))
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiObserver<CaptchaInfo>() {

                    @Override
                    public void onApiSuccess(CaptchaInfo captchaInfo) {
                        super.onApiSuccess(captchaInfo);
                        handleCaptchaInfo(captchaInfo, callback);
                    }

                    @Override
                    public void onApiFailed(int errorCode, String errorMsg) {
                        // code 115 skips the default error handling
                        if (errorCode != 115) {
                            CaptchaPresenter.super.onFailed(errorCode, errorMsg);
                        }
                        // On any failure, including code 115, the captcha dialog is closed before
                        // the caller's callback runs.
                        if (captchaDialog != null && captchaDialog.isShowing()) {
                            captchaDialog.dismiss();
                        }
                        if (callback != null) {
                            callback.onFailed(errorCode, errorMsg);
                        }

                    }
                });
    }

    @Override
    public void dismissCaptchaDialog() {
        if (captchaDialog != null && captchaDialog.isShowing()) {
            captchaDialog.dismiss();
        }
        captchaView = null;
    }

    @Override
    public void refreshCaptchaImage(final ICaptchaRefreshCallback refreshCallback) {
        ApiServiceLocator.INSTANCE.createService(LoginService.class)
                .refreshImageCaptcha(new ImageCaptchaAction(token))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<CaptchaInfo>() {
                    @Override
                    public void onApiSuccess(CaptchaInfo captchaInfo) {
                        super.onApiSuccess(captchaInfo);
                        view.hideLoading();
                        // The input is cleared and the new image shown only while a captcha view
                        // exists, and the callback is told either way.
                        if (captchaView != null) {
                            captchaView.onCaptchaClear();
                            captchaView.onCaptchaImage(captchaInfo.getImageCaptcha());
                        }
                        if (refreshCallback != null) {
                            refreshCallback.onSuccess();
                        }
                    }

                    @Override
                    public void onApiFailed(int errorCode, String errorMsg) {
                        CaptchaPresenter.super.onFailed(errorCode, errorMsg);
                        if (refreshCallback != null) {
                            refreshCallback.onFailed(errorCode, errorMsg);
                        }
                    }
                });
    }

    /**
     * Resends using the fields stored by the last requestCaptcha call, with the typed code as the
     * client token.
     */
    public void submitCaptcha(String code) {
        requestCaptcha(mobile, token, code, captchaType, captchaCallback);
    }

    /**
     * Branches on isOk first, then on the image status; a status that matches neither constant
     * changes nothing.
     */
    private void handleCaptchaInfo(CaptchaInfo captchaInfo, ICaptchaCallback callback) {
        if (captchaInfo.isOk()) {
            view.showMessage(getString(R.string.get_vercode_success));
            if (captchaDialog != null && captchaDialog.isShowing()) {
                captchaDialog.dismiss();
            }
            if (callback != null) {
                // The callback gets the current captcha view before the reference is cleared
                // below.
                callback.onSuccess(captchaView);
            }
            if (captchaView != null) {
                captchaView = null;
            }
            return;
        }

        int captchaStatus = captchaInfo.getImageStatus();
        if (captchaStatus == STATUS_IMAGE_ERROR) {
            // The error dialog is built once and reused, and it is only shown again when it is not
            // already showing.
            if (errorDialog == null) {
                errorDialog = new EasyBikeDialog.Builder(context)
                        .setMessage(getString(R.string.captcha_image_error))
                        .setPositiveButton(getString(R.string.fine), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .build();
            }
            if (!errorDialog.isShowing()) {
                errorDialog.show();
            }
            // After an image error, the old input is cleared and the new image from the same
            // response is shown.
            if (captchaView != null) {
                captchaView.onCaptchaClear();
                captchaView.onCaptchaImage(captchaInfo.getImageCaptcha());
            }
            if (callback != null) {
                callback.onImageError();
            }
        } else if (captchaStatus == STATUS_SHOW_CAPTCHA) {
            // A showing dialog gets the new image in its current view. Otherwise a new view and
            // dialog are built.
            if (captchaDialog != null && captchaDialog.isShowing() && captchaView != null) {
                captchaView.onCaptchaClear();
                captchaView.onCaptchaImage(captchaInfo.getImageCaptcha());
                return;
            }
            // A fresh view gets the image listener before its first image is set.
            captchaView = new ImageCaptchaLoginView(context);
            captchaView.setOnCaptchaImageListener(imageListener);
            captchaView.onCaptchaImage(captchaInfo.getImageCaptcha());
            if (captchaDialog == null || !captchaDialog.isShowing()) {
                captchaDialog = new ImageCaptchaDialog(context);
                captchaDialog.setContentView(captchaView);
                captchaDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        // The view is activated only once the dialog is on screen, using whatever
                        // captchaView holds at that moment.
                        captchaView.active();
                    }
                });
                captchaDialog.show();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Both dialogs are dismissed. The listener is only dereferenced.
        super.onDestroy();
        if (captchaView != null) {
            captchaView = null;
        }
        if (captchaDialog != null) {
            captchaDialog.dismiss();
            captchaDialog = null;
        }
        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }
        if (imageListener != null) {
            imageListener = null;
        }
    }

    @Override
    public boolean isDestroy() {
        // With a lifecycle owner, destruction means its lifecycle has reached DESTROYED; without
        // one, the superclass decides.
        return lifecycleOwner != null ? lifecycleOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED : super.isDestroy();
    }
}
