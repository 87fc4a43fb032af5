/*
 * A routing step either passes control on with onNext or ends the chain with a result code.
 */
package com.cytavel.router;

/**
 * 路由链的回调：onNext 交给下一步处理，onComplete 以结果码结束请求
 */
public interface HelloUriCallback {
    void onNext();

    void onComplete(int code);
}
