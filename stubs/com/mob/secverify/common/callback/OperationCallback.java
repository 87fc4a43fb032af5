// Stand-in for MobTech SecVerify (not served): the callback of an operation.
package com.mob.secverify.common.callback;

import com.mob.secverify.exception.VerifyException;

public abstract class OperationCallback<T> {

    public abstract void onComplete(T data);

    public abstract void onFailure(VerifyException e);
}
