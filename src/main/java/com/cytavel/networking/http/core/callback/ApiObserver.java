package com.cytavel.networking.http.core.callback;

import com.cytavel.networking.http.core.HiResponse;
import com.cytavel.networking.http.exception.DataErrorException;

import java.io.IOException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import retrofit2.HttpException;

/**
 * RxJava observer of a gateway envelope: code 0 goes to onApiSuccess with the data, 103 to
 * notLoginOrTokenInvalid, any other code to onApiFailed; a failed call goes to onApiFailed with the
 * same codes as the await helpers (-10002 unreadable answer, -10001 HTTP or I/O, -999999 other).
 * The default of each callback hands on to the given callback where it implements that kind.
 */
public abstract class ApiObserver<T> implements Observer<HiResponse<T>> {

    private final ApiCallback callback;

    public ApiObserver() {
        this(null);
    }

    public ApiObserver(ApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(HiResponse<T> response) {
        if (response.isSuccess()) {
            onApiSuccess(response.getData());
        } else if (response.isTokenError()) {
            notLoginOrTokenInvalid();
        } else {
            onApiFailed(response.getCode(), response.getMsg());
        }
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        int code;
        if (e instanceof DataErrorException) {
            code = -10002;
        } else if (e instanceof HttpException || e instanceof IOException) {
            code = -10001;
        } else {
            code = -999999;
        }
        onApiFailed(code, "");
    }

    @Override
    public void onComplete() {
    }

    public void onApiSuccess(T data) {
        if (callback instanceof ApiSuccessCallback) {
            ((ApiSuccessCallback) callback).onApiSuccess(data);
        }
    }

    public void onApiFailed(int code, String msg) {
        if (callback instanceof ApiFailedCallback) {
            ((ApiFailedCallback) callback).onApiFailed(code, msg);
        }
    }

    public void notLoginOrTokenInvalid() {
        if (callback instanceof NotLoginCallback) {
            ((NotLoginCallback) callback).notLoginOrTokenInvalid();
        }
    }
}
