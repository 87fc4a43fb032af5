package com.cytavel.bundlelibrary.business.activity;

import android.view.View;

import com.cytavel.vehicle.ui.navi.HMUITopBar;

/**
 * Base page with a top bar whose left action goes back; {@link #getTopBarId()} names the bar.
 */
public abstract class BaseBackActivity extends BaseActivity {

    @Override
    protected void init() {
        super.init();
        View topBar = getTopBarId() != 0 ? findViewById(getTopBarId()) : null;
        if (topBar instanceof HMUITopBar) {
            ((HMUITopBar) topBar).setOnLeftClickListener(new HMUITopBar.OnLeftActionClickListener() {
                @Override
                public void onLeftActionClick() {
                    onBackPressed();
                }
            });
        }
    }

    /** The id of the page's top bar, 0 for none. */
    public int getTopBarId() {
        return 0;
    }
}
