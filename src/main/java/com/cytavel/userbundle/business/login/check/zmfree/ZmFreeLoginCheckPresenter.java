/*
 * Loads the user account after a new-user login, then finishes the login flow. It hides loading,
 * clears the saved deposit record when the account status allows, broadcasts the login action, and
 * either notifies the listener or closes the screen. LoginCheckPresenter drives it. All of this
 * happens inside the load callback, so nothing changes until the account load reports success.
 */
package com.cytavel.userbundle.business.login.check.zmfree;

import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.Lifecycle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hello.pet.R;
import com.cytavel.bundlelibrary.business.presenter.impl.LoginRedirectPresenter;
import com.cytavel.platform.accountinfo.listener.OnLoadSuccessListener;
import com.cytavel.platform.accountinfo.useraccount.UserAccountCache;
import com.cytavel.platform.accountinfo.useraccount.model.UserAccountInfo;
import com.cytavel.publicbundle.storage.SharedPrefs;
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager;
import com.cytavel.userbundle.business.login.check.ILoginCheck;
import com.cytavel.userbundle.scsshow.model.entity.SuccessInfo;

public class ZmFreeLoginCheckPresenter extends LoginRedirectPresenter implements ILoginCheckZmFree {

    public ZmFreeLoginCheckPresenter(Context context, ILoginCheckZmFree.View view) {
        super(context, view);
        this.context=context;

        this.view = view;
    }


    private ILoginCheckZmFree.View view;

    /**
     * 刷新账户内容
     */
    public void checkAccountAndJump(int loginType,String zmxyFreeResult, ILoginCheck.OnLoginSuccessListener listener) {
        // The result arrives asynchronously. loginType, zmxyFreeResult and listener are captured
        // from this call for use in the callback.
        UserAccountCache.INSTANCE.load(context, new OnLoadSuccessListener<UserAccountInfo>() {
            @Override
            public void onLoadSuccess(UserAccountInfo userAccountInfo) {

                view.hideLoading();
                int status = userAccountInfo.getAccountStatus();
                clearDepositIfValid(status);

                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.cytavel.login.action"));

                // Without a listener, type 2 always just finishes the view. Other types may first
                // open home after a token-invalid logout.
                if (loginType == 2) {
                    if ("1".equals(zmxyFreeResult)) {
                        SuccessInfo successInfo = new SuccessInfo();
                        successInfo.setTitle(getString(R.string.str_zmmy_success));
                        successInfo.setShowZmLogo(true);
                    }

                    if (listener != null) {
                        listener.onJumpPage();
                    } else {
                        view.finish();
                    }
                } else {
                    if (listener != null) {
                        listener.onJumpPage();
                    } else {
                        goHomeOrFinish();
                    }
                }



            }
        });
    }

    private void clearDepositIfValid(int status) {
        //账户状态不为 -1、-2 时，清除上一次的押金信息
        if (status != -2 && status != -1) {
            SharedPrefs.getInstance(context, "sp_last_deposit_success").clear();
        }
    }


    private void goHomeOrFinish(){
        if(SharedPrefs.getInstance(context, "sp_user_login").getBoolean("user_login_is_from_token_invalid", false)){
            //token失效的时候，需跳转到首页
            ModuleManager.start(context, "module.action.app.home", null, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        view.finish();
    }


    @Override
    public boolean isDestroy() {
        // When a lifecycle owner exists, destruction is judged by its DESTROYED state; otherwise
        // the superclass check decides.
        if (lifecycleOwner != null) {
            return lifecycleOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED;
        }
        return super.isDestroy();
    }



}
