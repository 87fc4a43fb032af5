/*
 * Runs the screen for changing the account's mobile number, with one MobileCodeView that the
 * presenter switches between two steps. It builds its views, then creates a
 * ChangeMobilePresenterImpl with itself as both context and view, and asks it to start loading.
 * Show type 3 asks for the current mobile, and show type 2 takes the new mobile and its SMS code.
 * A submit is routed to the presenter by whichever type is showing. finish and onDestroy close the
 * code view and null the field, so the null-guarded view callbacks do nothing afterwards.
 */
package com.cytavel.userbundle.business.changemobile;

import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hello.pet.R;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.userbundle.business.changemobile.presenter.ChangeMobilePresenter;
import com.cytavel.userbundle.business.changemobile.presenter.ChangeMobilePresenterImpl;
import com.cytavel.userbundle.business.login.view.MobileCodeView;

public class ChangeMobileActivity extends BaseBackActivity implements ChangeMobilePresenter.View,
    MobileCodeView.OnCodeClickListener, MobileCodeView.OnMobileCodeSubmitListener {

    private MobileCodeView mobileCodeView;
    private TextView verifyOldMobileTv;
    private ChangeMobilePresenter presenter;
    private TextView mobileChangeStatusTv;
    private LinearLayout contentLayout;
    private TextView mobileChangeHintTv;

    public static void start(Context context) {
        Intent intent = new Intent(context, ChangeMobileActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void init() {
        super.init();
        initViews();
        // initViews must run first, because the presenter's callbacks write straight into the text
        // views and layout found there.
        setPresenter(presenter = new ChangeMobilePresenterImpl(this, this));
        presenter.handleIntent(getIntent());
    }

    private void initViews() {
        mobileCodeView = findViewById(R.id.mobile_code_view);
        mobileChangeStatusTv = findViewById(R.id.mobile_change_status_tv);
        verifyOldMobileTv = findViewById(R.id.verify_old_mobile_tv);
        mobileCodeView = findViewById(R.id.mobile_code_view);
        contentLayout = findViewById(R.id.content_ll);
        mobileChangeHintTv = findViewById(R.id.mobile_change_hint);
        mobileChangeHintTv.setVisibility(android.view.View.VISIBLE);
        mobileCodeView.setOnMobileCodeSubmitListener(this);
        mobileCodeView.setOnCodeClickListener(this);
        mobileCodeView.setCallServiceVisible(true);
    }

    @Override public void finish() {
        // Closes the code view before the activity finishes. Whichever of finish and onDestroy
        // runs first closes it, and the null field makes the other skip it.
        if (mobileCodeView != null) {
            mobileCodeView.close();
            mobileCodeView = null;
        }
        super.finish();
    }

    @Override
    public int getTopBarId() {
        return R.id.top_bar;
    }

    @Override
    protected int getContentView() {
        return R.layout.user_activity_change_mobile;
    }

    @Override
    protected boolean isTintStatusBar() {
        return true;
    }

    // type 2: enter the new mobile, type 3: verify the original mobile
    @Override
    public void setViewType(int type) {
        if (mobileCodeView == null) {
            return;
        }
        mobileCodeView.setShowType(type);
        if (type == 2) {
            mobileCodeView.setMobileHint(getString(R.string.change_mobile_new_hint));
            mobileCodeView.setSubmitDetail(getString(R.string.change_mobile_confirm));
            // Showing the keyboard is posted to run after the view's pending work. The field is
            // checked again inside because the screen may have finished by then.
            mobileCodeView.post(new Runnable() {
                @Override public void run() {
                    if (mobileCodeView != null)
                        mobileCodeView.setMobileShowSoftInput();
                }
            });
            mobileChangeStatusTv.setTextColor(getResources().getColor(R.color.color_M));
        } else if (type == 3) {
            mobileCodeView.setMobileHint(getString(R.string.change_mobile_origin_hint));
            mobileCodeView.setSubmitDetail(getString(R.string.change_mobile_next));
            mobileChangeStatusTv.setTextColor(getResources().getColor(R.color.color_L));
            // Only type 3 clears the status text's compound drawables. Type 2 changes only its
            // colour.
            mobileChangeStatusTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    @Override public void stopCountDown() {
        if (mobileCodeView == null) {
            return;
        }
        mobileCodeView.stopCountDown();
    }

    @Override public void startCountDown() {
        if (mobileCodeView == null) {
            return;
        }
        mobileCodeView.startCountDown();
    }

    @Override
    public void setSendCodeBtnEnable(boolean sendCodeBtnEnable) {
        if (mobileCodeView == null)
            return;
        mobileCodeView.setSendCodeBtnEnable(sendCodeBtnEnable);
    }

    @Override
    public void showLoggedInHint() {
        verifyOldMobileTv.setText(getString(R.string.user_str_user_has_login));
    }

    @Override public void setContentVisible(boolean visible) {
        contentLayout.setVisibility(visible ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    @Override
    public void onSubmitClick(MobileCodeView.ViewData data) {
        if (mobileCodeView == null) {
            return;
        }
        // The submit action follows the current show type. Type 3 sends only the mobile for
        // verification, type 2 binds the mobile with its code, and any other type does nothing.
        int showType = mobileCodeView.getShowType();
        if (showType == 3) {
            presenter.verifyOldMobile(data.getMobile());
        } else if (showType == 2) {
            presenter.bindMobile(data.getMobile(), data.getCode());
        }
    }

    @Override
    public void onCodeClick(String mobile) {
        // Checking the number, sending the code and starting or stopping the countdown are all
        // left to the presenter.
        presenter.checkNewMobile(mobile);
    }

    @Override
    protected void onDestroy() {
        if (mobileCodeView != null) {
            mobileCodeView.close();
            mobileCodeView = null;
        }
        presenter = null;
        super.onDestroy();
    }

    @Override public void setHintText(String hint) {
        mobileChangeHintTv.setText(hint);
    }
}
