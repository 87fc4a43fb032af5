/*
 * Screen that asks the user to type an ID card number and passes each completed entry to
 * IdCardVerifyPresenterImpl for checking. init binds the views, reads the optional name extra,
 * wires the presenter and the input group, and picks the tip text. The presenter later drives the
 * screen through the View methods, for example clearInput after a failed check. Leaving by the
 * back button reports onStart to whatever listener IdCardVerifyListenerHolder holds at that
 * moment.
 */
package com.cytavel.userbundle.business.userinfoverify.idcardverify;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.hello.pet.R;
import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.user.service.services.account.check.listener.AccountCheckIdCardBaseListener;
import com.cytavel.user.service.services.views.presenter.IInputEditTextGroupPresenter;
import com.cytavel.userbundle.business.login.view.InputEditTextGroup;
import com.cytavel.userbundle.business.userinfoverify.idcardverify.listener.IdCardVerifyListenerHolder;
import com.cytavel.userbundle.business.userinfoverify.idcardverify.presenter.IdCardVerifyPresenterImpl;
import com.cytavel.userbundle.business.userinfoverify.idcardverify.presenter.UserIdCardVerifyPresenter;

public class UserIdCardVerifyActivity extends BaseActivity implements IInputEditTextGroupPresenter.OnInputFinishedListener, UserIdCardVerifyPresenter.View {

    private UserIdCardVerifyPresenter presenter;
    private String userName;

    @BindView(R.id.tv_tips)
    TextView tipsTv;
    @BindView(R.id.input_captcha)
    InputEditTextGroup captchaInputEditTextGroup;

    /**
     * The name travels as the "name" extra that init reads back. A null or empty name selects the
     * generic tip instead of the one that includes the name.
     */
    public static void start(Context context, String name) {
        Intent intent = new Intent(context, UserIdCardVerifyActivity.class);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }

    @Override
    protected void init() {
        super.init();
        Unbinder unbinder = ButterKnife.bind(this);
        setUnbinder(unbinder);

        userName = getIntent().getStringExtra("name");

        presenter = new IdCardVerifyPresenterImpl(this, this);
        setPresenter(presenter);
        captchaInputEditTextGroup.setOnInputFinishedListener(this);
        // Activation runs 500 ms after init. The null check covers the bound field having been
        // cleared by then, since ButterKnife unbinding sets bound fields to null.
        captchaInputEditTextGroup.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (captchaInputEditTextGroup != null) {
                    captchaInputEditTextGroup.active();
                }
            }
        }, 500);

        tipsTv.setText(TextUtils.isEmpty(userName) ? getString(R.string.user_str_check_id_card_desc) : getString(R.string.user_str_check_id_card_name_desc, userName));
    }

    @OnClick(R.id.actionbar_back)
    public void onBackIvClick() {
        this.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The holder's listener is static and may be null if nothing registered one or if the
        // presenter's onDestroy has already cleared it.
        AccountCheckIdCardBaseListener listener = IdCardVerifyListenerHolder.getListener();
        if (listener != null) {
            listener.onStart();
        }
        finish();
    }

    @Override
    public void clearInput() {
        captchaInputEditTextGroup.clearInputString();
    }

    @Override
    public void onInputFinished(String idCard) {
        presenter.verify(idCard);
    }

    @Override
    protected void onDestroy() {
        presenter = null;
        super.onDestroy();
    }

    @Override
    protected int getContentView() {
        return R.layout.user_activity_idcard_verify;
    }

    @Override
    protected boolean isTintStatusBar() {
        return true;
    }
}
