/*
 * Success callback carrying typed Data, beside inherited failure and cancel calls.
 */
package com.cytavel.corebundle.net.command.inter;

public interface ApiCallback<Data> extends BaseApiCommand.Callback {
    void onSuccess(Data data);
}
