package com.cytavel.bundlelibrary.business.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.cytavel.bundlelibrary.business.presenter.common.BaseView;
import com.cytavel.bundlelibrary.coroutine.AppScope;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;
import com.cytavel.ui.app.dialog.HMUILoadingDialog;
import com.cytavel.ui.widget.HMUIToast;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import butterknife.Unbinder;

/**
 * Base page: shows the layout of {@link #getContentView()} (none for 0), then runs {@link #init()};
 * the presenter set there follows the page's lifecycle. It is the view its presenters talk to: a
 * loading dialog, and messages and errors as toasts. Its coroutine scope ends with the page.
 */
public abstract class BaseActivity extends AppCompatActivity implements BaseView, ErrorMessageView, LoadingView,
        LoadingMessageView, MessageView {

    private BasePresenter presenter;
    private Unbinder unbinder;
    private HMUILoadingDialog loadingDialog;
    /** The page's coroutines, cancelled when it is destroyed. */
    protected final AppScope coroutine = new AppScope();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!hasTransition()) {
            overridePendingTransition(0, 0);
        }
        if (getContentView() != 0) {
            setContentView(getContentView());
        }
        if (isTintStatusBar()) {
            getWindow().setStatusBarColor(Color.WHITE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        init();
        if (presenter != null) {
            presenter.onCreate();
        }
    }

    protected abstract int getContentView();

    protected void init() {
    }

    /** False for a page that opens and closes without the window animation. */
    protected boolean hasTransition() {
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        if (!hasTransition()) {
            overridePendingTransition(0, 0);
        }
    }

    /** True for a white status bar with dark icons. */
    protected boolean isTintStatusBar() {
        return false;
    }

    /** Disposes a subscription when the page is destroyed. */
    protected <T> AutoDisposeConverter<T> autoDispose() {
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, androidx.lifecycle.Lifecycle.Event.ON_DESTROY));
    }

    protected void setPresenter(BasePresenter presenter) {
        this.presenter = presenter;
    }

    /** The view bindings to release when the page is destroyed. */
    protected void setUnbinder(Unbinder unbinder) {
        this.unbinder = unbinder;
    }

    @Override
    public void showLoading() {
        showLoading(null);
    }

    @Override
    public void showLoading(String msg) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new HMUILoadingDialog.Builder(this).build();
        }
        loadingDialog.setMessage(msg);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showMessage(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            HMUIToast.toast(this, msg);
        }
    }

    @Override
    public void showError(String msg) {
        showMessage(msg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        coroutine.cancel();
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (presenter != null) {
            presenter.onLowMemory();
        }
    }
}
