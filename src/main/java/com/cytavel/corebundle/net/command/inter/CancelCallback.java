/*
 * Single callback for canceled work; BaseApiCommand.Callback extends it.
 */
package com.cytavel.corebundle.net.command.inter;

public interface CancelCallback {
    void onCanceled();
}
