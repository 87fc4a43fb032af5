/*
 * Negative failure codes that the command layer reports for errors raised on the client, apart
 * from codes a server response carries.
 */
package com.cytavel.corebundle.common;

public class ErrorCodes {

    //客户端异常
    public static final int EXCEPTION_CODE = -999999;

    //本地无网络
    public static final int NETWORK_ERROR_CODE = -10001;

    //服务器返回空数据
    public static final int EMPTY_RESPONSE_CODE = -10002;

}
