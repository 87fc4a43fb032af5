/*
 * Requests SMS captchas for a mobile number and, when the server requires it, shows an image
 * captcha dialog that the user must answer before the SMS is sent. requestCaptcha stores the
 * mobile number and callback, and requestImageCaptcha and retryCaptcha reuse them, so
 * requestCaptcha must run first. Responses are handled on the main thread and ignored once the
 * activity is finishing or destroyed. Outcomes are reported through BaseCaptchaCallback. The image
 * view and dialog are created when needed and shared between calls, and dismiss and release drop
 * them.
 */
package com.cytavel.userbundle.business.userinfoverify.phoneverify.captcha;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.hello.pet.R;
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.ui.widget.HMUIToast;
import com.cytavel.user.service.services.views.presenter.IImageCaptchaLoginViewPresenter;
import com.cytavel.userbundle.api.ApiServiceLocator;
import com.cytavel.userbundle.business.captcha.model.api.GetCaptchaRequest;
import com.cytavel.userbundle.business.captcha.model.api.GetImageCaptchaRequest;
import com.cytavel.userbundle.business.login.model.entity.CaptchaInfo;
import com.cytavel.userbundle.business.login.view.ImageCaptchaDialog;
import com.cytavel.userbundle.business.login.view.ImageCaptchaLoginView;
import com.cytavel.userbundle.business.userinfoverify.phoneverify.captcha.datasource.CaptchaService;
import com.cytavel.userbundle.business.userinfoverify.phoneverify.listener.BaseCaptchaCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CaptchaController implements ICaptcha {

    private Activity activity;
    /**
     * Set by requestCaptcha and reused by requestImageCaptcha and retryCaptcha. It is null until
     * the first requestCaptcha.
     */
    private String mobile;
    private EasyBikeDialog imageErrorDialog;
    /**
     * Built when the server asks for an image captcha and no dialog is showing. It is kept after
     * dismiss and dropped only by release.
     */
    private ImageCaptchaDialog imageCaptchaDialog;
    private ImageCaptchaLoginView imageCaptchaView;
    /**
     * Handed to each new ImageCaptchaLoginView. After release sets it to null, any view built
     * later gets a null listener.
     */
    private IImageCaptchaLoginViewPresenter.OnCaptchaImageListener captchaImageListener;
    private BaseCaptchaCallback callback;

    public CaptchaController(Activity activity, IImageCaptchaLoginViewPresenter.OnCaptchaImageListener captchaImageListener) {
        this.activity = activity;
        this.captchaImageListener = captchaImageListener;
    }

    @Override
    public void requestCaptcha(final String mobile, final String capText, final BaseCaptchaCallback callback) {
        this.mobile = mobile;
        this.callback = callback;
        GetCaptchaRequest request = new GetCaptchaRequest();
        request.setCapText(capText);
        request.setMobile(mobile);
        request.setScene("4");

        ApiServiceLocator.INSTANCE.createService(CaptchaService.class).getCaptcha(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<CaptchaInfo>() {
                    @Override
                    public void onApiSuccess(CaptchaInfo info) {
                        handleSuccess(info);
                    }

                    public void handleSuccess(CaptchaInfo captchaInfo) {
                        super.onApiSuccess(captchaInfo);
                        // Responses that arrive after the activity is finishing or destroyed are
                        // dropped, so no toast or dialog is shown for a window that is going away.
                        if (!activity.isFinishing() && !activity.isDestroyed()) {
                            handleCaptchaInfo(captchaInfo, callback);
                        }
                    }

                    @Override
                    public void onApiFailed(int code, String msg) {
                        super.onApiFailed(code, msg);
                        // The failure message is shown as a toast (skipped when empty), and the
                        // callback also receives the code and message.
                        if (!activity.isFinishing() && !activity.isDestroyed()) {
                            showToast(activity, msg);
                            if (callback != null) {
                                callback.onCaptchaFailed(code, msg);
                            }
                        }
                    }

                    @Override
                    public void notLoginOrTokenInvalid() {
                        super.notLoginOrTokenInvalid();
                    }
                });
    }

    @Override
    public void dismiss() {
        if (imageCaptchaDialog != null && imageCaptchaDialog.isShowing()) {
            imageCaptchaDialog.dismiss();
        }
        imageCaptchaView = null;
    }

    @Override
    public void requestImageCaptcha() {
        GetImageCaptchaRequest getImageCaptchaRequest = new GetImageCaptchaRequest();
        getImageCaptchaRequest.setMobile(mobile);
        ApiServiceLocator.INSTANCE.createService(CaptchaService.class).getImageCaptcha(getImageCaptchaRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<CaptchaInfo>() {
                    @Override
                    public void onApiSuccess(CaptchaInfo info) {
                        handleSuccess(info);
                    }

                    public void handleSuccess(CaptchaInfo captchaInfo) {
                        super.onApiSuccess(captchaInfo);
                        if (!activity.isFinishing() && !activity.isDestroyed()) {
                            if (imageCaptchaView != null) {
                                imageCaptchaView.onCaptchaClear();
                                imageCaptchaView.onCaptchaImage(captchaInfo.getImageCaptcha());
                            }

                            if (callback != null) {
                                callback.onImageCaptchaRefreshed();
                            }
                        }
                    }

                    @Override
                    public void onApiFailed(int code, String msg) {
                        super.onApiFailed(code, msg);
                        if (!activity.isFinishing() && !activity.isDestroyed()) {
                            if (callback != null) {
                                callback.onImageCaptchaFailed(code, msg);
                            }
                        }
                    }

                    @Override
                    public void notLoginOrTokenInvalid() {
                        super.notLoginOrTokenInvalid();
                    }
                });
    }

    public void retryCaptcha(String capText) {
        // Repeats the last request with the same mobile number and callback, changing only
        // capText. requestCaptcha must have run at least once.
        requestCaptcha(mobile, capText, callback);
    }

    private void handleCaptchaInfo(CaptchaInfo captchaInfo, BaseCaptchaCallback callback) {
        // On success the dialog closes and the callback receives the current image view before
        // that view is dropped. The callback gets null when no image captcha was shown.
        if (captchaInfo.isOk()) {
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                showToast(activity, activity.getString(R.string.get_vercode_success));
                if (imageCaptchaDialog != null && imageCaptchaDialog.isShowing()) {
                    imageCaptchaDialog.dismiss();
                }
                if (callback != null) {
                    callback.onCaptchaSent(imageCaptchaView);
                }
                if (imageCaptchaView != null) {
                    imageCaptchaView = null;
                }
            }
        } else {
            // 2: the entered image captcha was wrong, 1: an image captcha has to be entered first
            int imageStatus = captchaInfo.getImageStatus();
            // For status 2, one error dialog is built on first need and reused, and it is shown
            // only if not already visible. The open view's image is then replaced with the new one
            // from the response.
            if (imageStatus == 2) {
                if (imageErrorDialog == null) {
                    imageErrorDialog = new EasyBikeDialog.Builder(activity)
                            .setMessage(activity.getString(R.string.captcha_image_error))
                            .setPositiveButton(activity.getString(R.string.fine), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    dialogInterface.dismiss();
                                }
                            }).build();
                }
                if (!imageErrorDialog.isShowing()) {
                    imageErrorDialog.show();
                }
                if (imageCaptchaView != null) {
                    imageCaptchaView.onCaptchaClear();
                    imageCaptchaView.onCaptchaImage(captchaInfo.getImageCaptcha());
                }
                if (callback != null) {
                    callback.onImageCaptchaError();
                }
            } else if (imageStatus == 1) {
                // While the dialog is showing, its view gets the fresh image; otherwise a new view
                // and dialog are built.
                if (imageCaptchaDialog != null && imageCaptchaDialog.isShowing() && imageCaptchaView != null) {
                    imageCaptchaView.onCaptchaClear();
                    imageCaptchaView.onCaptchaImage(captchaInfo.getImageCaptcha());
                    return;
                }
                // Reaching this point means no dialog is showing with a live view, so a new view
                // is built with the server's image and the captcha listener.
                imageCaptchaView = new ImageCaptchaLoginView(activity);
                imageCaptchaView.setOnCaptchaImageListener(captchaImageListener);
                imageCaptchaView.onCaptchaImage(captchaInfo.getImageCaptcha());

                if (imageCaptchaDialog == null || !imageCaptchaDialog.isShowing()) {
                    imageCaptchaDialog = new ImageCaptchaDialog(activity);
                    imageCaptchaDialog.setContentView(imageCaptchaView);
                    imageCaptchaDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            imageCaptchaView.active();
                        }
                    });
                    imageCaptchaDialog.show();
                }
            }
        }
    }

    protected void showToast(Context context, String msg) {
        // Null or empty messages are skipped. Any exception from the toast is printed instead of
        // thrown, so a toast problem does not interrupt captcha handling.
        if (TextUtils.isEmpty(msg)) return;
        try {
            HMUIToast.toast(context, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only drops references. It does not dismiss a dialog that is still showing; dismiss is the
     * method that does that.
     */
    public void release() {
        if (imageCaptchaView != null) {
            imageCaptchaView = null;
        }

        if (imageCaptchaDialog != null) {
            imageCaptchaDialog = null;
        }

        if (imageErrorDialog != null) {
            imageErrorDialog = null;
        }

        if (captchaImageListener != null) {
            captchaImageListener = null;
        }
    }
}
