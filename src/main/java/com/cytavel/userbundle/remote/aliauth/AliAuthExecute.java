/*
 * Fetches two pieces of login-related data from the backend and passes them to listeners from the
 * user-service interface. requestZmxyFree and requestAuth work the same way. Each builds an action
 * and gets a service proxy from ServiceLocator. It observes the response on the Android main
 * thread. It then turns the bundle's own entity into the matching remote model before calling the
 * listener. Listener callbacks therefore run on the main thread, and a null listener is tolerated.
 */
package com.cytavel.userbundle.remote.aliauth;

import android.content.Context;

import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.user.service.services.execute.ali.IUserAliExecute;
import com.cytavel.user.service.services.execute.ali.callback.IAliAuthResultListener;
import com.cytavel.user.service.services.execute.ali.callback.IAuthRequestListener;
import com.cytavel.user.service.services.execute.ali.callback.IZMXYFreeRequestListener;
import com.cytavel.user.service.services.execute.ali.model.AuthInfoRemote;
import com.cytavel.user.service.services.execute.ali.model.ZmxyResultRemote;
import com.cytavel.userbundle.api.ServiceLocator;
import com.cytavel.userbundle.business.deposit.model.DepositService;
import com.cytavel.userbundle.business.deposit.model.entity.ZmxyResult;
import com.cytavel.userbundle.business.deposit.model.fetch.ZmxyFreeAction;
import com.cytavel.userbundle.business.login.datasource.LoginService;
import com.cytavel.userbundle.business.login.model.api.AuthAction;
import com.cytavel.userbundle.business.login.model.entity.AuthInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class AliAuthExecute implements IUserAliExecute {

    @Override
    public void requestAliAuth(String rsaStr, final IAliAuthResultListener callback) {

    }

    @Override
    public void requestZmxyFree(Context context, String cityCode, final IZMXYFreeRequestListener callback) {

        final ZmxyFreeAction action = new ZmxyFreeAction( "",cityCode);
        // Results are moved to the main thread, so the listener's onSuccess and onFailed run on
        // the UI thread and may touch views directly.
        ServiceLocator.INSTANCE.createPlatformService(DepositService.class)
                .zmxyFree(action)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<ZmxyResult>() {
                    @Override
                    public void onApiSuccess(ZmxyResult t) {
                        // Success is routed through handleZmxyResult, which calls
                        // super.onApiSuccess itself, so the base observer's success handling still
                        // runs exactly once.
                        handleZmxyResult(t);
                    }

                    public void handleZmxyResult(ZmxyResult zmxyResult) {
                        super.onApiSuccess(zmxyResult);

                        // A null response body reaches the listener as null rather than as an
                        // empty ZmxyResultRemote, so listeners must handle a null result.
                        ZmxyResultRemote zmxyResultRemote = null;
                        if (zmxyResult != null) {
                            // Only the three flags below are copied, one field at a time; a new
                            // field on ZmxyResult is not passed on unless a matching setter call
                            // is added here.
                            zmxyResultRemote = new ZmxyResultRemote();
                            zmxyResultRemote.setNeedCert(zmxyResult.isNeedCert());
                            zmxyResultRemote.setZmxyFreeResult(zmxyResult.isZmxyFreeResult());
                            zmxyResultRemote.setZmxyNotOpen(zmxyResult.isZmxyNotOpen());
                        }

                        // With a null callback the converted result is simply dropped; the request
                        // is still sent.
                        if (callback != null) {
                            callback.onSuccess(zmxyResultRemote);
                        }

                    }

                    @Override
                    public void onApiFailed(int errorCode, String msg) {
                        // The base observer's failure handling runs first, then the error code and
                        // message are forwarded to the listener unchanged.
                        super.onApiFailed(errorCode, msg);
                        if (callback != null) {
                            callback.onFailed(errorCode, msg);
                        }
                    }
                });
    }

    @Override
    public void requestAuth(Context context, final IAuthRequestListener callback) {
        AuthAction authAction = new AuthAction();
        ServiceLocator.INSTANCE.createPlatformService(LoginService.class)
                .requestAuthInfo(authAction)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<AuthInfo>() {
                    @Override
                    public void onApiSuccess(AuthInfo t) {
                        // As in requestZmxyFree, the handler calls super.onApiSuccess itself, so
                        // the base success hook runs once before the listener is told.
                        handleAuthInfo(t);
                    }

                    public void handleAuthInfo(AuthInfo authInfo) {
                        super.onApiSuccess(authInfo);
                        // A null AuthInfo is passed on as null; otherwise only the info string is
                        // copied into the remote model.
                        AuthInfoRemote authInfoRemote = null;
                        if (authInfo != null) {
                            authInfoRemote = new AuthInfoRemote();
                            authInfoRemote.setInfoStr(authInfo.getInfoStr());
                        }
                        if (callback != null) {
                            callback.onSuccess(authInfoRemote);
                        }
                    }

                    @Override
                    public void onApiFailed(int errorCode, String msg) {
                        super.onApiFailed(errorCode, msg);
                        if (callback != null) {
                            callback.onFailed(errorCode, msg);
                        }
                    }
                });
    }
}
