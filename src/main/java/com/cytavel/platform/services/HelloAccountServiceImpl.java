/*
 * Reports login state from the stored user token, opens the login route, and sends login and
 * logout events to registered observers. The observers sit in a copy-on-write list that the
 * register, unregister and notify methods share. Each notify loop therefore walks a snapshot, and
 * a callback may unregister itself without breaking the iteration. Logout runs a LogoutTask and
 * hands it a callback that opens the login route again when its onLogoutFinish is invoked.
 */
package com.cytavel.platform.services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommand;
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutTask;
import com.cytavel.dbbundle.accessor.DbAccessorManager;
import com.cytavel.platform.service.account.IAccountService;
import com.cytavel.router.HelloRequest;
import com.cytavel.router.HelloRouter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HelloAccountServiceImpl implements IAccountService {

    /**
     * Copy-on-write keeps registration order, so observers are notified in the order they
     * registered. Each add or remove copies the array, which suits a short list that is read far
     * more often than it is changed.
     */
    private final List<Observer> mObservers = new CopyOnWriteArrayList<>();

    @Override
    public boolean isLogin() {
        // Logged in means only that the stored token is neither null nor empty; no expiry or
        // server check happens here.
        return !TextUtils.isEmpty(DbAccessorManager.getInstance().getUserAccessor().getToken());
    }

    @Override
    public void startLogin(Context context) {
        HelloRouter.openUri(context, "/user/login");
    }

    @Override
    public void registerObserver(Observer observer) {
        // Null is ignored and an observer that is already registered is not added again, so each
        // observer gets at most one callback per event.
        if (observer != null && !mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    @Override
    public void unregisterObserver(Observer observer) {
        if (observer != null) {
            mObservers.remove(observer);
        }
    }

    @Override
    public void notifyLoginSuccess() {
        // Callbacks run synchronously on the caller's thread, one after another, and there is no
        // catch, so an exception from one observer ends the loop for those after it.
        for (Observer observer : getObservers()) {
            observer.onLoginSuccess();
        }
    }

    @Override
    public void notifyLoginCancel() {
        for (Observer observer : getObservers()) {
            observer.onLoginCancel();
        }
    }

    @Override
    public void notifyLoginFailure() {
        for (Observer observer : getObservers()) {
            observer.onLoginFailure();
        }
    }

    @Override
    public void notifyLogout() {
        for (Observer observer : getObservers()) {
            observer.onLogout();
        }
    }

    private List<Observer> getObservers() {
        return mObservers;
    }


    @Override
    public void startLogout(Context context) {
        // The callback keeps the same context, so the login route opens from the context that
        // started the logout.
        LogoutTask logoutTask = new LogoutTask(context, new OnLogoutFinishOpenLogin(context));
        logoutTask.execute();
    }

    static class OnLogoutFinishOpenLogin implements LogoutCommand.Callback {

        private Context context;

        public OnLogoutFinishOpenLogin(Context context) {
            this.context = context;
        }

        @Override
        public void onLogoutFinish() {
            HelloRequest request = HelloRouter.buildPathRequest(context, "/user/login");
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-Activity context such as the application context, so the flag is added only in
            // that case.
            if (!(context instanceof Activity)) {
                request.setIntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // Unlike startLogin, which opens the same path with no extras, this launch carries
            // isFromTokenInValid set to true, so the receiving screen can tell the two launches
            // apart.
            request.putExtra("isFromTokenInValid", true)
                    .start();
        }

        @Override
        public boolean isDestroy() {
            return false;
        }

        @Override
        public void onFailed(int errorCode, String errorMsg) {
        }
    }
}
