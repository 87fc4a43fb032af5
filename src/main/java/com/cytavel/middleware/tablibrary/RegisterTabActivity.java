/*
 * Hosts a RegisterTabView as the activity's whole content view and forwards tab configuration,
 * selection and lookup calls to it. The view is created only in onCreate. The public forwarding
 * methods check it for null and do nothing or return a fallback value before then. The protected
 * helpers and initViewUI call it directly, so they must only run after onCreate.
 */
package com.cytavel.middleware.tablibrary;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.cytavel.middleware.tablibrary.manager.selection.TabItem;
import com.cytavel.middleware.tablibrary.view.RegisterTabView;

public class RegisterTabActivity extends AppCompatActivity {
    protected RegisterTabView tabView;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        // Every method below reads this field, so it stays null until this line runs.
        tabView = new RegisterTabView( ( this ) );
        setContentView( tabView );
    }

    protected void addAgreePrivacyView(View v) {
        tabView.addAgreePrivacyView( v );
    }

    protected boolean isHasRegisterTab() {
        return tabView.isHasRegisterTab();
    }

    public void initViewUI() {
        this.tabView.initViewUI();
    }

    protected void removeAgreePrivacyView() {
        tabView.removeAgreePrivacyView();
    }

    public void setHomePagesEnabled(boolean status) {
        if (tabView != null){
            tabView.setHomePagesEnabled( status );
        }
    }
    public void checkRegisterTabIndex(int registerTabIndex) {
        if (tabView != null) {
            tabView.checkRegisterTabIndex( registerTabIndex );
        }
    }

    public void checkRegisterTabTag(String registerTabTag) {
        if (tabView != null) {
            // Selection by tag goes through the String overload of the view's
            // checkRegisterTabIndex.
            tabView.checkRegisterTabIndex( registerTabTag );
        }
    }
    public void setRegisterTabBackgroundResource(int resId) {
        if (tabView != null) {
            tabView.setRegisterTabBackgroundResource( resId );
        }
    }
    public void setRegisterTabBackgroundColor(int color) {
        if (tabView != null) {
            tabView.setRegisterTabBackgroundColor( color );
        }
    }

    public void hideSplitView() {
        if (tabView != null) {
            tabView.hindSplitView();
        }
    }

    public void configRegisterTabByIndex(int index , TabItem item) {
        if (tabView != null) {
            tabView.configRegisterTabByIndex(index , item);
        }
    }
    
    public void configRegisterTabByTag(String tag, TabItem item) {
        if (tabView != null) {
            tabView.configRegisterTabByTag(tag, item);
        }
    }

    public int getAdvFragmentLayoutResId() {
        if (tabView != null) {
           return tabView.getAdvFragmentLayoutResId();
        }
        // 0 means no view exists yet.
        return 0;
    }

    /**
     * 获取当前广告FrameLayout的布局
     */
    public FrameLayout getAdvFragmentLayout() {
        if (tabView != null) {
            // The id is looked up in the tab view's hierarchy; findViewById gives null when no
            // view there has that id.
            return tabView.findViewById( com.hello.pet.R.id.fl_adv);
        }
        return null;
    }

    public int getCurrentRegisterType() {
        if (tabView != null) {
            // Reports the index of the view's current register data, or -1 when no view exists
            // yet.
            return tabView.getCurrentRegisterData().getIndex();
        }
        return  -1;
    }
}
