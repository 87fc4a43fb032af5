/*
 * Base presenter that holds the context, the error view, a coroutine scope and an optional
 * lifecycle owner for subclasses. The constructor picks the lifecycle owner from the view first,
 * then from the context. Cancel and failure callbacks from both the networking and command
 * interfaces all route into onCanceled and onFailed, which hide any loading indicator and show the
 * error text. onDestroy flags the presenter and cancels the scope. The autoDispose helpers need a
 * lifecycle owner and throw without one. The remote helpers obtain an executor from a remote
 * transactor and hand it to a callback, but only when the context is an Activity.
 */
package com.cytavel.bundlelibrary.business.presenter.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.cytavel.bundlelibrary.coroutine.AppScope;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;
import com.cytavel.corebundle.net.command.inter.CancelCallback;
import com.cytavel.corebundle.net.command.inter.FailedCallback;
import com.cytavel.dbbundle.accessor.DbAccessorManager;
import com.cytavel.networking.http.core.callback.ApiCanceledCallback;
import com.cytavel.networking.http.core.callback.ApiFailedCallback;
import com.cytavel.publicbundle.logger.EasyBikeLog;
import com.cytavel.transactorlibrary.IAsyncExecute;
import com.cytavel.transactorlibrary.ISyncExecute;
import com.cytavel.transactorlibrary.modulebridge.RemoteFactory;
import com.cytavel.transactorlibrary.modulebridge.interfaces.IRemoteContext;
import com.cytavel.transactorlibrary.modulebridge.views.RemoteTransactor;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import kotlinx.coroutines.Job;

public abstract class AbstractPresenter implements BasePresenter, CancelCallback, FailedCallback, ApiCanceledCallback, ApiFailedCallback {
    protected ErrorMessageView errorMessageView;
    protected Context context;
    /**
     * Set only in onDestroy and never reset, so isDestroy stays true afterwards.
     */
    private boolean destroyed;
    /**
     * Built once in the constructor from the given job and cancelled in onDestroy.
     */
    protected AppScope coroutine;
    /**
     * Stays null when neither the view nor the context is a LifecycleOwner and setLifecycleOwner
     * is never called; autoDispose then throws.
     */
    public LifecycleOwner lifecycleOwner;

    public AbstractPresenter(Context context, ErrorMessageView errorMessageView) {
        this(context, errorMessageView, null);
    }

    /**
     * The two-argument constructor passes a null job, which goes to AppScope unchanged.
     */
    public AbstractPresenter(Context context, ErrorMessageView errorMessageView, Job job) {
        this.context = context;
        this.errorMessageView = errorMessageView;
        this.coroutine = new AppScope(job);
        // The view is checked before the context, so when both are owners the view's lifecycle is
        // the one used.
        if (errorMessageView instanceof LifecycleOwner) {
            setLifecycleOwner((LifecycleOwner) errorMessageView);
        } else if (context instanceof LifecycleOwner) {
            setLifecycleOwner((LifecycleOwner) context);
        }
    }

    /**
     * Replaces whatever the constructor chose; it must be called before autoDispose when neither
     * the view nor the context is an owner.
     */
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {

    }

    public String getString(int id) {
        return context.getString(id);
    }

    protected String getString(int id, Object... formatArgs) {
        return context.getString(id, formatArgs);
    }

    public Context getContext() {
        return context;
    }

    /**
     * The two checks are independent, so a view implementing both interfaces gets hideLoading
     * twice. A null view matches neither check.
     */
    protected void hideLoadingView() {
        if (errorMessageView instanceof LoadingView) {
            ((LoadingView) errorMessageView).hideLoading();
        }
        if (errorMessageView instanceof LoadingMessageView) {
            ((LoadingMessageView) errorMessageView).hideLoading();
        }
    }

    /**
     * Final, so subclasses change cancel handling by overriding onCanceled, which serves both
     * callback families.
     */
    @Override
    public final void onApiCanceled() {
        onCanceled();
    }

    /**
     * Same bridging for failures: code and message pass straight to onFailed.
     */
    @Override
    public final void onApiFailed(int code, String msg) {
        onFailed(code, msg);
    }

    @Override
    public void onLowMemory() {
    }

    /**
     * The loading indicator is hidden even when there is no error view; desc goes to showError
     * unchanged.
     */
    @Override
    public void onFailed(int code, String desc) {
        hideLoadingView();
        if (errorMessageView != null) {
            errorMessageView.showError(desc);
        }
    }

    @Override
    public void onCanceled() {
        hideLoadingView();
    }

    /**
     * Marks the presenter destroyed before cancelling the AppScope created in the constructor.
     */
    @Override
    public void onDestroy() {
        this.destroyed = true;
        this.coroutine.cancel();
    }

    public boolean isDestroy() {
        return destroyed;
    }

    @Deprecated
    public interface IRemoteSyncResponse {
        void onSyncReady(ISyncExecute tran);
    }

    @Deprecated
    public interface IRemoteAsyncResponse {
        void onAsyncReady(IAsyncExecute tran);
    }


    @Deprecated
    protected interface IRemoteResponse extends IRemoteSyncResponse {
        void onRemoteError(String msg);
    }

    /**
     * Does nothing, and never calls the callback, when the context is not an Activity. Otherwise
     * RemoteFactory prepares the remote, onRemotePrepared casts it to RemoteTransactor, and
     * bindTransactor asks it for an ISyncExecute keyed by target.
     */
    @Deprecated
    protected <T extends IRemoteSyncResponse> void remoteRequest(final String action, final String target, final T callback) {
        if (!(context instanceof Activity)) return;
        RemoteFactory.requestRemote(RemoteTransactor.class,
                (Activity) context,
                new Intent(action),
                new RemoteFactory.OnRemoteStateListener() {
                    @Override
                    public void onRemotePrepared(IRemoteContext remote) {
                        // 得到代理
                        bindTransactor((RemoteTransactor) remote);
                    }

                    @Override
                    public void onFailed(String error) {
                        // Only callbacks that also implement IRemoteResponse hear about the error;
                        // for all others it is just logged.
                        if (callback instanceof IRemoteResponse) {
                            ((IRemoteResponse) callback).onRemoteError(error);
                        }
                        EasyBikeLog.debug("abstract presenter remote request action:" + action + "  target:" + target + "  error ==>" + error);
                    }

                    public void bindTransactor(RemoteTransactor manager) {
                        // 获取代理
                        Bundle bundle = new Bundle();
                        // The target reaches the transactor only through this bundle entry under
                        // the "target" key.
                        bundle.putString("target", target);
                        ISyncExecute executor = manager.getRemoteInterface(ISyncExecute.class, bundle);
                        // With a null callback the executor is still fetched but then dropped.
                        if (callback != null) {
                            callback.onSyncReady(executor);
                        }
                    }
                });
    }

    @Deprecated
    protected <T extends IRemoteAsyncResponse> void remoteAsyncRequest(final String action, final String target, final T callback) {
        // Async twin of remoteRequest. IRemoteAsyncResponse does not extend IRemoteResponse, so
        // the error check in onFailed matches only a callback that implements both interfaces.
        if (!(context instanceof Activity)) return;
        RemoteFactory.requestRemote(RemoteTransactor.class, (Activity) context, new Intent(action), new RemoteFactory.OnRemoteStateListener() {
            @Override
            public void onRemotePrepared(IRemoteContext remote) {
                bindTransactor((RemoteTransactor) remote);
            }

            @Override
            public void onFailed(String error) {
                if (callback instanceof IRemoteResponse) {
                    ((IRemoteResponse) callback).onRemoteError(error);
                }
                EasyBikeLog.debug("abstract presenter async remote request action:" + action + "  target:" + target + "  error ==>" + error);
            }

            public void bindTransactor(RemoteTransactor manager) {
                Bundle bundle = new Bundle();
                bundle.putString("target", target);
                // Same bundle lookup, but the requested interface is IAsyncExecute.
                IAsyncExecute executor = manager.getRemoteInterface(IAsyncExecute.class, bundle);
                if (null != callback) {
                    callback.onAsyncReady(executor);
                }
            }

        });
    }


    /**
     * Logged in means a non-empty stored token: a null token and an empty token both count as
     * logged out.
     */
    protected boolean isLogin() {
        return !TextUtils.isEmpty(DbAccessorManager.getInstance().getUserAccessor().getToken());
    }

    /**
     * Uses AutoDispose's default scope, which disposes on the event matching the one the
     * subscription started in; for example, a subscription made in onResume is disposed in
     * onPause.
     */
    protected <T> AutoDisposeConverter<T> autoDispose() {
        throwIfLifecycleIsNull();
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner));
    }

    /**
     * Disposes when the given lifecycle event is reached, whatever event the subscription started
     * in.
     */
    protected <T> AutoDisposeConverter<T> autoDisposeOn(Lifecycle.Event event) {
        throwIfLifecycleIsNull();
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, event));
    }

    private void throwIfLifecycleIsNull() {
        // Fails early with a descriptive message instead of passing a null owner to
        // AndroidLifecycleScopeProvider.
        if (lifecycleOwner == null) {
            throw new IllegalStateException("lifecycleOwner为空, 请检查view是否为LifecycleOwner的实例\n" +
                    " 如果view 不是一个activity 或者 fragment的实例，需要手动通过setLifecycleOwner 传入");
        }
    }

}
