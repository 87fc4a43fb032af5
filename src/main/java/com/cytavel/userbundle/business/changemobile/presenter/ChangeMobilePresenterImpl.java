/*
 * Drives the change-mobile flow behind ChangeMobilePresenter.View. It first loads two remote
 * configs, which decide whether to open straight on new-mobile entry and what hint to show. It
 * then verifies the old mobile, validates the new one and requests an SMS code, which may need an
 * image captcha shown in a dialog. The final bind goes to ChangeBindMobilePresenter. The mobile,
 * captchaView and captchaDialog fields are shared between the request callbacks and the captcha
 * dialog callbacks. Every request is observed on the main thread and bound to autoDispose.
 */
package com.cytavel.userbundle.business.changemobile.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.hello.pet.R;
import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog;
import com.cytavel.bundlelibrary.business.presenter.impl.LoginRedirectPresenter;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.ui.app.dialog.HMUILoadingDialog;
import com.cytavel.userbundle.api.ApiServiceLocator;
import com.cytavel.userbundle.api.ServiceLocator;
import com.cytavel.userbundle.business.changemobile.ChangeMobileService;
import com.cytavel.userbundle.business.changemobile.bindmobile.ChangeBindMobilePresenter;
import com.cytavel.userbundle.business.changemobile.model.api.ChangeMobileValidAction;
import com.cytavel.userbundle.business.changemobile.model.api.ChangeMobileValidateAction;
import com.cytavel.userbundle.business.changemobile.model.api.UserConfigsApolloPlusAction;
import com.cytavel.userbundle.business.login.datasource.LoginService;
import com.cytavel.userbundle.business.login.model.api.CaptchaAction;
import com.cytavel.userbundle.business.login.model.api.ImageCaptchaAction;
import com.cytavel.userbundle.business.login.model.entity.CaptchaInfo;
import com.cytavel.userbundle.business.login.view.CantCancelLoadingDialogHelper;
import com.cytavel.user.service.services.views.presenter.IImageCaptchaLoginViewPresenter;
import com.cytavel.userbundle.business.login.view.ImageCaptchaLoginView;
import com.cytavel.userbundle.business.setinfo.model.SetInfoService;
import com.cytavel.userbundle.business.setinfo.model.entity.UserConfigsApolloModel;
import com.cytavel.userbundle.utils.AccountStatusUtils;

import java.util.HashMap;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ChangeMobilePresenterImpl extends LoginRedirectPresenter
    implements ChangeMobilePresenter, IImageCaptchaLoginViewPresenter.OnCaptchaImageListener {

    private ChangeMobilePresenter.View view;
    private HMUILoadingDialog loadingDialog;
    private String mobile;
    private ImageCaptchaLoginView captchaView;
    private EasyBikeDialog captchaDialog;
    private ChangeBindMobilePresenter bindMobilePresenter;

    public ChangeMobilePresenterImpl(Context context, ChangeMobilePresenter.View view) {
        super(context, view);
        this.view = view;
        // The bind presenter reports to the same view as this presenter.
        bindMobilePresenter = new ChangeBindMobilePresenter(context, this.view);
    }

    @Override
    public void handleIntent(Intent intent) {
        // The intent's contents are not read. The call only starts the config load.
        loadConfigs();
    }

    private void loadConfigs() {
        // The loading dialog is created once and reused. It is not shown a second time while it is
        // already up.
        if (loadingDialog == null) {
            loadingDialog = CantCancelLoadingDialogHelper.getLoadingDialog(context);
        }
        if (!loadingDialog.isShowing())
            CantCancelLoadingDialogHelper.showLoading(context, loadingDialog, getString(R.string.loading_msg));
        UserConfigsApolloPlusAction action = new UserConfigsApolloPlusAction();
        // Both keys come back in one response and are read by these exact names in handleConfigs.
        action.setKeys(new String[] {"modifyMobileSwitch", "userRebindMobileHint"});
        ServiceLocator.INSTANCE.createPlatformService(SetInfoService.class).getUserConfigsApollo(action).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).as(this.autoDispose())
            .subscribe(new ApiObserver<UserConfigsApolloModel>(this) {
                @Override public void onApiSuccess(UserConfigsApolloModel data) {
                    handleConfigs(data);
                }

                public void handleConfigs(UserConfigsApolloModel data) {
                    // onApiSuccess forwards here, so the base success handling is called from this
                    // method instead.
                    super.onApiSuccess(data);
                    // If the activity is finishing, the method returns before touching the dialog
                    // or views. The cast requires the context to be a BaseActivity.
                    if (AccountStatusUtils.isFinishing((BaseActivity)context)) {
                        return;
                    }
                    CantCancelLoadingDialogHelper.hideLoading(context, loadingDialog);
                    if (data != null && data.getConfigs() != null) {
                        Object modifyMobileSwitch = data.getConfigs().get("modifyMobileSwitch");
                        // Only the exact string "ON" opens the new-mobile step at once. A value
                        // such as "on", or a non-string, leaves the view type untouched.
                        if (modifyMobileSwitch instanceof String && !TextUtils.isEmpty((String)modifyMobileSwitch)
                            && modifyMobileSwitch.equals("ON")) {
                            view.setViewType(2);
                            view.showLoggedInHint();
                        }

                        Object userRebindMobileHint = data.getConfigs().get("userRebindMobileHint");
                        // Any string is used as the hint, including an empty one.
                        if (userRebindMobileHint instanceof String) {
                            view.setHintText((String)userRebindMobileHint);
                        }
                    }
                    // The content is revealed after a success whether or not any configs came
                    // back, and after a failure as well. When the login is invalid, only the
                    // loading dialog is hidden.
                    view.setContentVisible(true);
                }

                @Override public void onApiFailed(int errorCode, String message) {
                    if (AccountStatusUtils.isFinishing((BaseActivity)context)) {
                        return;
                    }
                    CantCancelLoadingDialogHelper.hideLoading(context, loadingDialog);
                    view.setContentVisible(true);
                }

                @Override
                public void notLoginOrTokenInvalid() {
                    super.notLoginOrTokenInvalid();
                    CantCancelLoadingDialogHelper.hideLoading(context, loadingDialog);
                }
            });
    }

    @Override
    public void verifyOldMobile(String mobile) {
        view.showLoading(getString(R.string.change_mobile_loading));
        // If the old mobile passes validation, the screen moves on to new-mobile entry.
        ServiceLocator.INSTANCE.createPlatformService(ChangeMobileService.class)
            .changeMobileValidate(new ChangeMobileValidateAction(mobile))
            .observeOn(AndroidSchedulers.mainThread()).as(this.autoDispose()).subscribe(new ApiObserver<Object>(this) {
                @Override public void onApiSuccess(Object data) {
                    super.onApiSuccess(data);
                    view.hideLoading();
                    view.setViewType(2);
                }
            });
    }

    @Override
    public void checkNewMobile(final String mobile) {
        // An empty number reuses the new-mobile hint as its error and stops any running countdown.
        if (TextUtils.isEmpty(mobile)) {
            view.showError(getString(R.string.change_mobile_new_hint));
            view.stopCountDown();
            return;
        }

        // Only the length is checked. A 10-character input is rejected the same way as a
        // 12-character one, and digits are not checked here.
        if (mobile.length() != 11) {
            view.showError(getString(R.string.msg_phone_invalid));
            view.stopCountDown();
            return;
        }

        // The number is kept for onCaptchaRefresh and onInputFinish, which call back without
        // passing it.
        this.mobile = mobile;
        view.showLoading();

        ServiceLocator.INSTANCE.createPlatformService(ChangeMobileService.class)
            .changeMobileValid(new ChangeMobileValidAction(mobile)).observeOn(AndroidSchedulers.mainThread())
            .as(this.autoDispose()).subscribe(new ApiObserver<Object>(this) {
                @Override public void onApiSuccess(Object data) {
                    super.onApiSuccess(data);
                    // The code is requested only after the server accepts the new number. A
                    // rejection disables the send button instead.
                    sendCaptcha(mobile);
                }

                @Override public void onApiFailed(int errorCode, String message) {
                    super.onApiFailed(errorCode, message);
                    // The view is checked because onDestroy clears it and the reply may arrive
                    // later.
                    if (view != null)
                        view.setSendCodeBtnEnable(false);
                }
            });
    }

    private void sendCaptcha(String mobile) {
        // The first request carries no image captcha. The server may answer by asking for one,
        // which leads into handleCaptchaInfo's status 1 path.
        requestCaptcha(mobile, null);
        HashMap<String, String> map = new HashMap<>();
        map.put("page", "2");
        UbtUtil.addPlatformCustomEvent("click_send_captcha", map);
    }

    private void requestCaptcha(final String mobileParam, final String imageCaptcha) {
        // The same request serves the first send and each image-captcha attempt, with imageCaptcha
        // null on the first. On failure the countdown stops.
        ApiServiceLocator.INSTANCE.createService(LoginService.class)
            .getCaptcha(new CaptchaAction(imageCaptcha, mobileParam, "2"))
            .observeOn(AndroidSchedulers.mainThread()).as(this.autoDispose())
            .subscribe(new ApiObserver<CaptchaInfo>(this) {

                @Override public void onApiSuccess(CaptchaInfo data) {
                    handleCaptchaResult(data);
                }

                @Override public void onApiFailed(int errorCode, String message) {
                    super.onApiFailed(errorCode, message);
                    view.stopCountDown();
                }

                public void handleCaptchaResult(CaptchaInfo data) {
                    super.onApiSuccess(data);
                    view.hideLoading();
                    handleCaptchaInfo(data);
                }
            });
    }

    // imageStatus 1: an image captcha is required, 2: the entered image captcha was wrong
    private void handleCaptchaInfo(CaptchaInfo captcha) {
        // For example, a first request returns status 1 and the dialog opens. onInputFinish then
        // resends with the typed text. A wrong entry returns status 2 and swaps the image, and a
        // correct one lands here, closing the dialog and starting the countdown.
        if (captcha.isOk()) {
            view.showMessage(getString(R.string.get_vercode_success));
            if (captchaDialog != null && captchaDialog.isShowing()) {
                captchaDialog.dismiss();
            }
            view.startCountDown();
        } else {
            int imageStatus = captcha.getImageStatus();
            if (imageStatus == 2) {
                view.showMessage(getString(R.string.captcha_image_error));
                // Status 2 replaces the image only if a captcha view still exists. If the view was
                // closed, only the message shows.
                if (captchaView != null) {
                    captchaView.onCaptchaClear();
                    captchaView.onCaptchaImage(captcha.getImageCaptcha());
                }
            } else if (imageStatus == 1) {
                // A status-1 reply while the dialog is open updates the open view. Otherwise a new
                // view is made, and a dialog is only built and shown when none is currently showing.
                if (captchaView != null && captchaDialog != null && captchaDialog.isShowing()) {
                    captchaView.onCaptchaClear();
                    captchaView.onCaptchaImage(captcha.getImageCaptcha());
                    return;
                }
                // The new view takes this presenter as listener, so closing, refreshing and
                // finishing input all come back here.
                captchaView = new ImageCaptchaLoginView(context);
                captchaView.setOnCaptchaImageListener(this);
                captchaView.onCaptchaImage(captcha.getImageCaptcha());
                EasyBikeDialog.Builder builder = new EasyBikeDialog.Builder(context)
                    .setView(captchaView)
                    .setCancelable(false);
                // The builder is always created, but a dialog is built and shown only when none is
                // showing.
                if (captchaDialog == null || !captchaDialog.isShowing()) {
                    captchaDialog = builder.build();
                    captchaDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override public void onShow(DialogInterface dialog) {
                            // The field is read when the dialog appears, so the view is made
                            // active for input only once it is on screen.
                            captchaView.active();
                        }
                    });
                    captchaDialog.show();
                }
            }
        }
    }

    @Override
    public void bindMobile(String mobile, String code) {
        // The code is not checked here. The mobile and code go straight to the bind presenter.
        bindMobilePresenter.bindMobile(mobile, code, false);
    }

    @Override
    public void onCaptchaClose() {
        // The view is made inactive only when an open dialog is dismissed. The reference is
        // cleared in every case, so the next status 1 builds a fresh view.
        if (captchaDialog != null && captchaDialog.isShowing()) {
            captchaDialog.dismiss();
            captchaView.inactive();
        }
        captchaView = null;
    }

    @Override
    public void onCaptchaRefresh() {
        // The refresh uses the mobile stored by checkNewMobile. The new image is applied only if
        // the captcha view has not been closed.
        ApiServiceLocator.INSTANCE.createService(LoginService.class)
            .refreshImageCaptcha(new ImageCaptchaAction(mobile)).observeOn(AndroidSchedulers.mainThread())
            .as(this.autoDispose())
            .subscribe(new ApiObserver<CaptchaInfo>(this) {

                @Override public void onApiSuccess(CaptchaInfo data) {
                    handleRefreshedCaptcha(data);
                }

                public void handleRefreshedCaptcha(CaptchaInfo data) {
                    view.hideLoading();
                    if (captchaView != null) {
                        captchaView.onCaptchaClear();
                        captchaView.onCaptchaImage(data.getImageCaptcha());
                    }
                }
            });
    }

    @Override
    public void onInputFinish(String imageCaptcha) {
        // Finishing the image captcha resends the SMS code request for the stored mobile with the
        // typed text.
        requestCaptcha(mobile, imageCaptcha);
    }

    @Override
    public void onDestroy() {
        // The base teardown runs first. The view and bind presenter references are then dropped,
        // and the bind presenter is destroyed as well.
        super.onDestroy();
        view = null;
        if (bindMobilePresenter != null) {
            bindMobilePresenter.onDestroy();
            bindMobilePresenter = null;
        }
    }
}
