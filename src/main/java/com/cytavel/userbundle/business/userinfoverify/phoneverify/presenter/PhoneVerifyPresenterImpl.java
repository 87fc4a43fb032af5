/*
 * Drives the phone verification-code screen. Construction starts a 60-second resend countdown that
 * ticks each second on a single-thread scheduler and applies each change to the view on the main
 * thread. Submitting a code sends a check request; on success the listener in
 * AccountCheckPhoneListenerHolder, if one is set, is notified and the view finishes. Resend
 * restarts the countdown and runs a captcha verification, and a voice code can also be requested.
 * onDestroy stops the scheduler, drops pending main-thread posts, releases the captcha helper and
 * clears the shared listener.
 */
package com.cytavel.userbundle.business.userinfoverify.phoneverify.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.hello.pet.R;
import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog;
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.user.service.services.account.check.listener.IAccountCheckPhoneListener;
import com.cytavel.userbundle.api.ServiceLocator;
import com.cytavel.userbundle.business.login.datasource.LoginService;
import com.cytavel.userbundle.business.login.model.api.VoiceVerificationCodeAction;
import com.cytavel.userbundle.business.userinfoverify.phoneverify.captcha.CaptchaHelper;
import com.cytavel.userbundle.business.userinfoverify.phoneverify.captcha.datasource.CaptchaService;
import com.cytavel.userbundle.business.userinfoverify.phoneverify.listener.AccountCheckPhoneListenerHolder;
import com.cytavel.userbundle.business.userinfoverify.phoneverify.model.api.CheckPhoneCodeAction;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class PhoneVerifyPresenterImpl extends AbstractPresenter implements UserPhoneVerifyPresenter {

    /**
     * Tick counter: 1 when a countdown starts, raised by each updateCountdown, and 0 once
     * finished. It is volatile because the scheduler thread reads it while the main thread writes
     * it.
     */
    private volatile int countdownSeconds;
    private UserPhoneVerifyPresenter.View view;
    private String phone;
    private EasyBikeDialog errorDialog;
    private final static int MAX_COUNTDOWN_SECONDS = 60;

    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private ScheduledExecutorService countdownScheduler;
    // Runs on the scheduler thread each second; UI updates are posted to the main thread.
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Trace: start sets 1, shows 59 and leaves 2. Each tick shows 60 minus the counter and
            // adds one, so the tick at 59 s shows 0 and leaves 61. The tick at 60 s then fails
            // this test and ends the countdown.
            if (countdownSeconds <= MAX_COUNTDOWN_SECONDS) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateCountdown();
                    }
                });
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onCountdownFinished();
                    }
                });
            }
        }
    };

    private CaptchaHelper captchaHelper;

    /**
     * The context must be an Activity for the captcha helper and a BaseActivity for the countdown
     * checks. The view must be set before startCountdown, which disables resend at once.
     */
    public PhoneVerifyPresenterImpl(Context context, UserPhoneVerifyPresenter.View view, String phone) {
        super(context, view);
        this.view = view;
        this.phone = phone;
        captchaHelper = new CaptchaHelper((Activity) context);
        startCountdown();
    }

    private void verifyCaptcha(String phone) {
        captchaHelper.verify(phone, null, null);
    }

    @Override
    public void resendCode() {
        // Restarting the countdown first disables resend again before the captcha step begins.
        startCountdown();
        verifyCaptcha(phone);

    }

    @Override
    public void verifyCode(String code) {
        checkPhoneCode(phone, code);
    }

    /**
     * A dialog is built on every failure but is shown only when no earlier error dialog is still
     * on screen, so repeated failures don't stack dialogs; its button also clears the code input.
     */
    @Override
    public void onFailed(int err, String msg) {
        hideLoadingView();
        EasyBikeDialog.Builder builder = new EasyBikeDialog.Builder(context).setMessage(msg)
                .setPositiveButton(getString(R.string.fine), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        view.clearInput();
                        dialog.dismiss();
                    }
                });
        if (errorDialog == null || !errorDialog.isShowing()) {
            errorDialog = builder.build();
            errorDialog.show();
        }
    }

    @Override
    public void requestVoiceCode() {
        // Only success is handled here: it hides loading and shows a confirmation message.
        view.showLoading();
        ServiceLocator.INSTANCE.createPlatformService(LoginService.class)
                .getVoiceVerificationCode(new VoiceVerificationCodeAction(phone)).observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiObserver<Object>(this) {
                    @Override
                    public void onApiSuccess(Object data) {
                        super.onApiSuccess(data);
                        view.hideLoading();
                        view.showMessage(PhoneVerifyPresenterImpl.this.getString(R.string.get_voice_vercode_success));
                    }
                });
    }

    private void checkPhoneCode(String phone, String code) {
        view.showLoading();
        ServiceLocator.INSTANCE.createPlatformService(CaptchaService.class)
                .checkPhoneCode(new CheckPhoneCodeAction(phone, code))
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiObserver<Object>() {
                    @Override
                    public void onApiSuccess(Object data) {
                        super.onApiSuccess(data);
                        view.hideLoading();
                        // The listener is optional; with none registered the screen still closes.
                        IAccountCheckPhoneListener listener = AccountCheckPhoneListenerHolder.getListener();
                        if (listener != null) {
                            listener.onCheckSuccess();
                        }
                        view.finish();
                    }

                    @Override
                    public void onApiFailed(int errorCode, String errorMsg) {
                        // Code 111 only hides loading and shows the server message, which leaves
                        // the screen open for another try; every other code goes to the
                        // presenter's inherited onApiFailed.
                        if (errorCode == 111) {
                            PhoneVerifyPresenterImpl.this.hideLoadingView();
                            view.showMessage(errorMsg);
                            return;
                        }
                        PhoneVerifyPresenterImpl.super.onApiFailed(errorCode, errorMsg);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removing queued posts keeps a pending updateCountdown or onCountdownFinished from
        // reaching the view after it is nulled below.
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }

        if (countdownScheduler != null) {
            countdownScheduler.shutdownNow();
            countdownScheduler = null;
        }

        view = null;

        if (captchaHelper != null) {
            captchaHelper.release();
            captchaHelper = null;
        }

        // Clearing the static listener keeps it from outliving this screen.
        AccountCheckPhoneListenerHolder.clearListener();
    }

    /**
     * Resets the counter and shows the first value at once, then ticks every second starting one
     * second later. A new scheduler is created on each call.
     */
    private void startCountdown() {
        countdownSeconds = 1;
        view.setResendEnabled(false);
        countdownScheduler = Executors.newScheduledThreadPool(1);
        updateCountdown();
        countdownScheduler.scheduleAtFixedRate(countdownTask, 1, 1, TimeUnit.SECONDS);
    }

    /**
     * Ignored once the activity is gone or finishing. Otherwise it re-enables resend, restores the
     * label and stops the scheduler from the main thread.
     */
    private void onCountdownFinished() {
        if (context == null) {
            return;
        }
        if (((BaseActivity)context).isFinishing()) {
            return;
        }

        countdownSeconds = 0;
        view.setResendEnabled(true);
        view.setResendText(getString(R.string.resend));
        if (countdownScheduler != null) {
            countdownScheduler.shutdownNow();
            countdownScheduler = null;
        }
    }

    /**
     * Shows the remaining seconds as 60 minus the counter, for example counter 5 gives 55, then
     * advances the counter. It is skipped while the activity is finishing, and in that case the
     * counter does not advance.
     */
    private void updateCountdown() {
        if (context == null) {
            return;
        }
        if (((BaseActivity)context).isFinishing()) {
            return;
        }
        String countdown = ""+(MAX_COUNTDOWN_SECONDS - countdownSeconds);
        String msg = context.getResources().getString(R.string.count_dowm,countdown);
        view.setResendText(msg);
        countdownSeconds++;

    }
}
