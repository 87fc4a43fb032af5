/*
 * Screen where the user types the SMS code sent to the phone number passed in. Completed input
 * goes to PhoneVerifyPresenterImpl, and the resend and voice-code buttons ask the presenter for a
 * new code. The presenter updates the screen through setResendText, setResendEnabled and
 * clearInput. Backing out reports onCancel to the listener in AccountCheckPhoneListenerHolder.
 */
package com.cytavel.userbundle.business.userinfoverify.phoneverify;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.hello.pet.R;
import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.user.service.services.account.check.listener.IAccountCheckPhoneListener;
import com.cytavel.user.service.services.views.presenter.IInputEditTextGroupPresenter;
import com.cytavel.userbundle.business.login.view.InputEditTextGroup;
import com.cytavel.userbundle.business.userinfoverify.phoneverify.listener.AccountCheckPhoneListenerHolder;
import com.cytavel.userbundle.business.userinfoverify.phoneverify.presenter.PhoneVerifyPresenterImpl;
import com.cytavel.userbundle.business.userinfoverify.phoneverify.presenter.UserPhoneVerifyPresenter;
import com.cytavel.userbundle.utils.AccountStatusUtils;

public class UserPhoneVerifyActivity extends BaseActivity implements IInputEditTextGroupPresenter.OnInputFinishedListener, UserPhoneVerifyPresenter.View {

    private UserPhoneVerifyPresenter presenter;
    private String phone;

    @BindView(R.id.tv_sms_tel)
    TextView telTv;
    @BindView(R.id.input_captcha)
    InputEditTextGroup captchaInputEditTextGroup;
    @BindView(R.id.tv_resend)
    TextView resendTv;

    /**
     * The "phone" extra supplies both the number given to the presenter and the formatted number
     * shown in telTv.
     */
    public static void start(Context context, String phone) {
        Intent intent = new Intent(context, UserPhoneVerifyActivity.class);
        intent.putExtra("phone", phone);
        context.startActivity(intent);
    }

    @Override
    protected void init() {
        super.init();
        Unbinder unbinder = ButterKnife.bind(this);
        setUnbinder(unbinder);

        phone = getIntent().getStringExtra("phone");
        presenter = new PhoneVerifyPresenterImpl(this, this, phone);
        setPresenter(presenter);
        captchaInputEditTextGroup.setOnInputFinishedListener(this);
        // Activation is delayed by 500 ms. The null check covers a field that unbinding has
        // already cleared.
        captchaInputEditTextGroup.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (captchaInputEditTextGroup != null) {
                    captchaInputEditTextGroup.active();
                }
            }
        }, 500);

        telTv.setText(AccountStatusUtils.formatPhone(phone));
    }

    @OnClick(R.id.img_captcha_back)
    public void onCaptchaBack() {
        this.onBackPressed();
    }

    @OnClick(R.id.tv_resend)
    public void onResendVerificationCode() {
        presenter.resendCode();
    }

    @OnClick(R.id.btn_send_voice)
    public void onSendVoiceCode() {
        presenter.requestVoiceCode();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Cancel is reported after the activity has started finishing. The listener may be null
        // when none was registered.
        IAccountCheckPhoneListener listener = AccountCheckPhoneListenerHolder.getListener();
        if (listener != null) {
            listener.onCancel();
        }
        finish();
    }

    @Override
    public void clearInput() {
        captchaInputEditTextGroup.clearInputString();
    }

    @Override
    public void setResendText(String text) {
        resendTv.setText(text);
    }

    @Override
    public void setResendEnabled(boolean enabled) {
        resendTv.setEnabled(enabled);
    }

    @Override
    public void onInputFinished(String smsCode) {
        presenter.verifyCode(smsCode);
    }

    @Override
    protected void onDestroy() {
        presenter = null;
        super.onDestroy();
    }

    @Override
    protected int getContentView() {
        return R.layout.user_activity_phone_verify;
    }

    @Override
    protected boolean isTintStatusBar() {
        return true;
    }
}
