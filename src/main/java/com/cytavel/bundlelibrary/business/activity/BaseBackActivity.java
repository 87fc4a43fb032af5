package com.cytavel.bundlelibrary.business.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;

/**
 * Base page: shows the layout of {@link #getContentView()}, then runs {@link #init()}; the
 * presenter set there follows the page's lifecycle.
 */
public abstract class BaseBackActivity extends AppCompatActivity {

    private BasePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentView());
        init();
        if (presenter != null) {
            presenter.onCreate();
        }
    }

    protected abstract int getContentView();

    protected void init() {
    }

    protected void setPresenter(BasePresenter presenter) {
        this.presenter = presenter;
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
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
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
