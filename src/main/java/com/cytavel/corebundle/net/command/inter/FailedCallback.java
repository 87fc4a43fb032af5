/*
 * Failure callback with a code and message; BaseApiCommand.Callback extends it.
 */
package com.cytavel.corebundle.net.command.inter;

public interface FailedCallback {
    void onFailed(int code, String msg);
}
