/*
 * Receives a HelloRequest's outcome: success, or an error with its result code.
 */
package com.cytavel.router.listener;

import com.cytavel.router.HelloRequest;

/**
 * 路由请求结束的回调
 */
public interface OnCompleteListener {
    void onSuccess(HelloRequest request);

    void onError(HelloRequest request, int resultCode);
}
